package co.cytero.tvapp;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.PresenterSelector;

import co.cytero.common.data.IDataRepository;
import co.cytero.core.api.model.Channel;
import co.cytero.core.util.DPLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

/**
 * The cards of one channel row. The channel's items come from the data repository: each time they
 * change, the cards for the items not yet shown are appended. A row without a channel (the
 * featured row) holds only the cards added to it.
 */
public class ChannelArrayObjectAdapter extends ArrayObjectAdapter {
    private final Disposable mDisposable;

    public ChannelArrayObjectAdapter(PresenterSelector presenterSelector, Channel channel, IDataRepository dataRepository) {
        super(presenterSelector);
        if (channel == null) {
            mDisposable = Disposables.disposed();
        } else {
            mDisposable = dataRepository.onChannelItemsLoaded(channel)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(items -> addAll(size(), Utils.createCardsList(channel, size(), items)), DPLog::e);
        }
    }

    public void dispose() {
        mDisposable.dispose();
    }
}
