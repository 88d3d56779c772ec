/*
 * Enumerates three theme modes: DARK, LIGHT and AVERAGE_COLOR.
 */
package app.content;

public enum ThemeMode {
    DARK,
    LIGHT,
    AVERAGE_COLOR;
}
