package co.cytero.videoapp.ui.fragment.moments.entities

/**
 * One item of the add-moment hashtag row: the leading sharp sign, a suggested tag, the free space
 * and the close button.
 */
sealed class HashtagViewItem

object SharpViewItem : HashtagViewItem()

object EmptyViewItem : HashtagViewItem()

object CloseViewItem : HashtagViewItem()
