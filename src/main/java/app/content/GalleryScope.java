/*
 * Numbers five gallery scopes 1 to 5 in declaration order.
 */
package app.content;

public enum GalleryScope {
    ALL(1),
    RECENT(2),
    ALBUM(3),
    ALBUM_PERIODIC(4),
    PROFILE(5);

    int value;

    GalleryScope(int value) {
        this.value = value;
    }
}
