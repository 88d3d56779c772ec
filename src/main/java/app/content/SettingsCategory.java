/*
 * Enumerates two settings categories, PICTURE and SOUND, with no behaviour.
 */
package app.content;

public enum SettingsCategory {
    PICTURE,
    SOUND;
}
