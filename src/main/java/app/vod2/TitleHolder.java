/*
 * Wraps a single title string, fixed at construction and only readable.
 */
package app.vod2;

public class TitleHolder {

    private String title;

    public TitleHolder(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
