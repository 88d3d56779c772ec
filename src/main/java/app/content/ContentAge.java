/*
 * Enumerates three content age states: NEW, OLD and CURRENT_EXISTING.
 */
package app.content;

public enum ContentAge {
    NEW,
    OLD,
    CURRENT_EXISTING;
}
