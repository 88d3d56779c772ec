package app.rx.disposables;

import io.reactivex.disposables.Disposable;

/**
 * Identity marker stored by DisposableHolder. isDisposed is always true.
 */
public enum DisposedSentinel implements Disposable {

    INSTANCE;

    @Override
    public boolean isDisposed() {
        return true;
    }

    @Override
    public void dispose() {
        // deliberately empty, to be used as replacement value indicating disposal
    }
}
