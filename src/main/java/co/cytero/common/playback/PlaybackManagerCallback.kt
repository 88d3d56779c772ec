package co.cytero.common.playback

/**
 * What a screen that hosts a playback manager gets told; each platform extends it.
 */
interface PlaybackManagerCallback
