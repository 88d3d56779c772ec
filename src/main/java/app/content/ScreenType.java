/*
 * Enumerates two screen types, TV and RADIO, with no behaviour.
 */
package app.content;

public enum ScreenType {
    TV,
    RADIO
}
