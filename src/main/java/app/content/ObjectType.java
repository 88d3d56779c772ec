/*
 * Enumerates three object types with no fields or behaviour attached.
 */
package app.content;

public enum ObjectType {
    BOOKMARK_EVENT_TYPE,
    VOD_CONTENT_PROVIDER,
    VOD_CATEGORY;
}
