package app.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

import app.binding.RecyclerRefreshBinding;
import app.ids.BaseFragment;
import app.ids.DrawableRes;
import app.ids.ResourceIds2;
import app.relay.RelayDescriptor;
import app.result2.Result;
import app.result2.ResultCallback;
import app.util.ColumnLayoutHelper;
import app.util.DeviceUtil;
import app.util.DisplayUtils;
import tv.perception.android.net.ApiResponse;

/**
 * A titled grid of content items with pull to refresh and a message in place of the grid. The
 * subclass gives the items, their adapter and column type, and loads them; results come back
 * through ResultCallback.
 */
public abstract class BaseListFragment<T> extends BaseFragment implements ResultCallback, SwipeRefreshLayout.OnRefreshListener {
    private RecyclerRefreshBinding binding;
    private RecyclerView.Adapter adapter;
    private boolean loading;

    public abstract List<T> getItems();

    public abstract String getTitle();

    public String getSubtitle() {
        return null;
    }

    /** The text shown in place of an empty list; null shows nothing. */
    public String getEmptyMessage() {
        return null;
    }

    public abstract ColumnLayoutHelper.ColumnType getColumnType();

    public abstract RecyclerView.Adapter createAdapter();

    public void loadContent() {
    }

    public void onContentLoaded(Result.Success result) {
    }

    public void onRetry() {
        loadContent();
    }

    /** Columns that fit the screen's width, in dp, for the column type. */
    public int getColumnCount() {
        return ColumnLayoutHelper.getColumnCount(getColumnType(), DeviceUtil.pxToDp(requireContext(), DisplayUtils.getAppScreenWidth(false)));
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(RelayDescriptor descriptor) {
    }

    public RecyclerRefreshBinding getBinding() {
        return binding;
    }

    @SuppressWarnings("unchecked")
    public <A extends RecyclerView.Adapter> A getAdapter() {
        return (A) adapter;
    }

    public boolean isLoading() {
        return loading;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = RecyclerRefreshBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHeaderText(getTitle(), getSubtitle());
        binding.refreshLayout.setOnRefreshListener(this);
        adapter = createAdapter();
        setupRecyclerView();
        binding.recyclerView.setAdapter(adapter);
        if (getItems() != null && !getItems().isEmpty()) {
            showContent();
        }
    }

    /** Lays the items out in a grid of getColumnCount columns; the adapter from createAdapter is set after. */
    public void setupRecyclerView() {
        binding.recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), Math.max(1, getColumnCount())));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /** A result from a dialog of the screen (a retry, a login) loads the list again through onRetry. */
    @Override
    public void onResult(int code, Bundle bundle) {
        onRetry();
    }

    @Override
    public void onRefresh() {
        loadContent();
    }

    @Override
    public void onLoading(boolean loading) {
        this.loading = loading;
        if (binding != null) {
            binding.refreshLayout.setRefreshing(loading);
        }
    }

    @Override
    public void onSuccess(Result.Success result) {
        onContentLoaded(result);
        if ((getItems() == null || getItems().isEmpty()) && getEmptyMessage() != null) {
            showMessage(getEmptyMessage(), DrawableRes.messageIcon);
        } else {
            showContent();
        }
    }

    /** Shows the server's message, or the generic error when it gives none. */
    @Override
    public void onError(Result.Error error) {
        String message = null;
        if (error.getData() instanceof ApiResponse && ((ApiResponse) error.getData()).getError() != null) {
            message = ((ApiResponse) error.getData()).getError().getMessage();
        }
        showMessage(message != null ? message : getString(ResourceIds2.genericError), DrawableRes.messageIcon);
    }

    /** The message, with its icon, takes the grid's place. */
    public void showMessage(String message, int iconRes) {
        if (binding == null) {
            return;
        }
        binding.recyclerView.setVisibility(View.GONE);
        binding.titleText.setText(message);
        binding.titleText.setVisibility(View.VISIBLE);
        binding.imageView.setImageResource(iconRes);
        binding.imageView.setVisibility(View.VISIBLE);
    }

    public void showContent() {
        if (binding == null) {
            return;
        }
        binding.titleText.setVisibility(View.GONE);
        binding.imageView.setVisibility(View.GONE);
        binding.recyclerView.setVisibility(View.VISIBLE);
    }
}
