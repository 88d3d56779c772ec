/*
 * Lists home screen sections, each pairing a fixed hash, exposed through getHash, with a title
 * string resource id.
 */
package app.content;

import app.ids.StringRes;
public enum HomeSection {
    LAST_WATCHED(-343236379, StringRes.last_watched),
    RENTED_CONTENT(-7225166, StringRes.rented_content),
    RECENT_RECORDINGS(-1010577146, StringRes.recent_recordings),
    REMINDERS(-405184991, StringRes.reminders),
    CONTENT_CATEGORY(-1473547740, StringRes.content_category),
    /**
     * VOD_ROOT_CATEGORIES and PROMOTIONS carry 0 instead of a string resource id.
     */
    VOD_ROOT_CATEGORIES(704903685, 0),
    PROMOTIONS(1479312432, 0);

    private int hash;
    private int titleResId;

    HomeSection(int hash, int titleId) {
        this.hash = hash;
        this.titleResId = titleId;
    }

    public int getHash() {
        return this.hash;
    }

}
