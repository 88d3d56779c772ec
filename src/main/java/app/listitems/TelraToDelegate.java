package app.listitems;

import app.listeners.ViewActionListener;
import app.ui.cards.ContentPresenters;

/**
 * The VOD portal (TelraTo) card of a content list. No item type of the lists is known to stand for it, so it claims no position.
 */
public class TelraToDelegate extends MoreDelegate {
    public TelraToDelegate(ViewActionListener listener) {
        super(listener, ContentPresenters.ScreenType.VOD_PORTAL);
    }
}
