package co.cytero.tvapp.presenters;

import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;

/**
 * Presents every row of a category page as a list row whose cards cast shadows.
 */
public class ShadowRowPresenterSelector extends PresenterSelector {
    private final ListRowPresenter mShadowRowPresenter = new ListRowPresenter();

    @Override
    public Presenter getPresenter(Object item) {
        return mShadowRowPresenter;
    }

    @Override
    public Presenter[] getPresenters() {
        return new Presenter[]{mShadowRowPresenter};
    }
}
