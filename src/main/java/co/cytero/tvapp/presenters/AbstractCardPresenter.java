/*
 * Connects leanback's untyped Presenter calls to typed card views. onCreateViewHolder wraps the
 * subclass's view. onBindViewHolder casts the item to Card and the view to T before calling the
 * subclass.
 */
package co.cytero.tvapp.presenters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.leanback.widget.BaseCardView;
import androidx.leanback.widget.Presenter;

import co.cytero.tvapp.models.Card;

/**
 * A presenter of cards in one kind of card view: subclasses make the view and bind a Card to it.
 */
public abstract class AbstractCardPresenter<T extends BaseCardView> extends Presenter {

    private final Context mContext;

    public AbstractCardPresenter(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(onCreateView());
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // An item that is not a Card throws ClassCastException here. The cast to T is unchecked,
        // so a wrong view type fails only inside the subclass's bind.
        onBindViewHolder((Card) item, (T) viewHolder.view);
    }

    /**
     * Unbinding does nothing, so views keep whatever the last bind set.
     */
    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
    }

    protected abstract T onCreateView();

    public abstract void onBindViewHolder(Card card, T cardView);
}
