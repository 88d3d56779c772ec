/*
 * Lists navigation tabs, each with a fixed integer weight read through getWeight; HOME has 0,
 * SEARCH 3, MORE 4, and every other tab 1.
 */
package app.content;

public enum NavigationTab {
    HOME(0),
    SEARCH(3),
    MORE(4),
    VOD(1),
    TV_GUIDE(1),
    PVR(1),
    CHANNELS(1),
    FAVORITES(1),
    RADIO(1),
    MY_CONTENT(1),
    SUBSCRIPTIONS(1),
    SETTINGS(1),
    LOGIN(1);


    /**
     * Weight of the tab
     */
    private final int weight;

    NavigationTab(int weight) {
        this.weight = weight;
    }

    public int getWeight() {
        return weight;
    }
}
