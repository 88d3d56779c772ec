package app.listitems;

import app.listeners.ViewActionListener;
import app.ui.cards.ContentPresenters;

/**
 * The search card of a content list. No item type of the lists is known to stand for it, so it claims no position.
 */
public class SearchDelegate extends MoreDelegate {
    public SearchDelegate(ViewActionListener listener, ContentPresenters.ScreenType screenType) {
        super(listener, screenType);
    }
}
