/*
 * Abstract class with no members; subclasses inherit nothing from it.
 */
package app.playback;

public abstract class PlaybackBase {
}
