package co.cytero.videoapp.ui.fragment.moments.entities

/**
 * A suggested hashtag, without its sharp sign.
 */
data class HashTag(val value: String) : HashtagViewItem()
