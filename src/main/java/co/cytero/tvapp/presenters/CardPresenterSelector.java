/*
 * Picks the presenter for each Card in a Leanback row, creating one per Card.Type on first request
 * and reusing it afterwards; since the switch has only a default branch, every type currently gets
 * an ImageCardViewPresenter built from the constructor's context.
 */
package co.cytero.tvapp.presenters;

import android.content.Context;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;

import co.cytero.tvapp.models.Card;

import java.util.HashMap;

public class CardPresenterSelector extends PresenterSelector {
    private final HashMap<Card.Type, Presenter> presenters = new HashMap<>();
    private final Context mContext;

    public CardPresenterSelector(Context context) {
        mContext = context;
    }

    @Override
    public Presenter getPresenter(Object item) {
        // Anything that is not a Card is rejected with a RuntimeException rather than given a
        // fallback presenter.
        if (!(item instanceof Card)) {
            throw new RuntimeException(String.format("The PresenterSelector only supports data items of type '%s'", Card.class.getName()));
        }
        Card card = (Card) item;

        Presenter presenter = presenters.get(card.getType());

        if (presenter == null) {
            switch (card.getType()) {
                default:
                    presenter = new ImageCardViewPresenter(mContext);
                    break;
            }
            presenters.put(card.getType(), presenter);
        }

        return presenter;
    }
}
