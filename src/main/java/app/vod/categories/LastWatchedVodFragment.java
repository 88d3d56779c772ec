/*
 * Shows a given list of last-watched VOD items in a five-column narrow grid, used as a see-all
 * screen. Factory.showSeeAll puts the list into the fragment's arguments and swaps the fragment
 * into the main container with animations and a back-stack entry. onCreate reads the list back
 * into lastWatchedVodList, and getItems and createAdapter hand it to the base list fragment. A
 * refresh goes from loadContent to the view model, which answers in onLastWatchedLoaded; there the
 * stored list is replaced and the adapter is cleared and refilled. Item clicks open the content
 * detail screen in the same container.
 */
package app.vod.categories;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwnerKt;

import app.base.BaseListFragment;
import app.data.DataSource;
import app.ids.DimenIds;
import app.ids.ResourceIds;
import app.ids.ResourceIds2;
import app.listitems.AdapterManager;
import app.result2.Result;
import app.ui.cards.ContentAdapter;
import app.ui.cards.ContentPresenters;
import app.util.ColumnLayoutHelper;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import telrato.TelraToViewModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import tv.perception.android.model.vod.VodContent;

public final class LastWatchedVodFragment extends BaseListFragment<VodContent>
		implements TelraToViewModel.TelraToListener, TelraToViewModel.LastWatchedListener {
	
	/**
	 * One shared holder for the static creation and navigation helpers.
	 */
	public static final Factory Factory = new Factory(null);
	
	/**
	 * Created with the fragment instance, given this fragment's lifecycle scope and this fragment
	 * as the receiver of its results.
	 */
	private final TelraToViewModel presenter = new TelraToViewModel(new DataSource(), LifecycleOwnerKt.getLifecycleScope(this), this);
	
	/**
	 * Set in onCreate from the arguments and replaced on each refresh; reading it through getItems
	 * before onCreate has run throws.
	 */
	private ArrayList lastWatchedVodList;
	
	public static final class Factory {
		private Factory() { }
		
		public Factory(DefaultConstructorMarker marker) {
			this();
		}
		
		public static final LastWatchedVodFragment newInstance(ArrayList lastWatchedVodList) {
			Intrinsics.checkNotNullParameter(lastWatchedVodList, "lastWatchedVodList");
			var extras = new Bundle();
			// Stored under the same key that onCreate reads back, as a Serializable.
			extras.putSerializable("extra_last_watched_vod", lastWatchedVodList);
			var fragment = new LastWatchedVodFragment();
			fragment.setArguments(extras);
			return fragment;
		}
		
		public static final void showSeeAll(FragmentManager fm, ArrayList lastWatchedVodList) {
			Intrinsics.checkNotNullParameter(fm, "fragmentManager");
			Intrinsics.checkNotNullParameter(lastWatchedVodList, "lastWatchedVodList");
			FragmentTransaction transaction = fm.beginTransaction();
			int enter = DimenIds.enter;
			int exit = DimenIds.exit;
			// The same pair also serves as the pop animations, so going back uses the same enter
			// and exit resources.
			transaction.setCustomAnimations(enter, exit, enter, exit);
			// The back-stack entry lets the back button bring back the screen that was replaced.
			transaction.addToBackStack(null);
			transaction.replace(ResourceIds.fragmentContainer, newInstance(lastWatchedVodList));
			transaction.commit();
		}
	}
	
	private static final void onItemClick(LastWatchedVodFragment fragment, int position, Object item, View view) {
		ContentPresenters.openDetail(fragment.requireActivity(), fragment.getParentFragmentManager(),
				ResourceIds.fragmentContainer, item, view);
	}
	
	@Override
	public void onContentLoaded(Result.Success success) {
		Intrinsics.checkNotNullParameter(success, "result");
	}
	
	@Override
	public void onPortalLoaded(List portal, Long playDurationMS, boolean allItemsLoaded) {
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getBinding().refreshLayout.setRefreshing(false);
	}
	
	@Override
	public List getItems() {
		if (this.lastWatchedVodList == null) {
			Intrinsics.throwUninitializedPropertyAccessException("lastWatchedVodList");
		}
		return this.lastWatchedVodList;
	}
	
	@Override
	public int getColumnCount() {
		return 5;
	}
	
	@Override
	public ColumnLayoutHelper.ColumnType getColumnType() {
		return ColumnLayoutHelper.ColumnType.NARROW;
	}
	
	@Override
	public String getTitle() {
		String string = getString(ResourceIds2.lastWatchedTitle);
		Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
		return string;
	}
	
	@Override
	public void onLastWatchedLoaded(ArrayList lastWatchedVodList) {
		// A null list from the view model becomes an empty list, so getItems does not throw after
		// a load.
		if (lastWatchedVodList == null) {
			lastWatchedVodList = new ArrayList();
		}
		this.lastWatchedVodList = lastWatchedVodList;
		// The adapter may not exist yet; in that case only the field changes, and createAdapter
		// reads it later through getItems.
		ContentAdapter adapter = (ContentAdapter) getAdapter();
		if (adapter != null) {
			adapter.clearItems();
		}
		ContentAdapter adapter2 = (ContentAdapter) getAdapter();
		if (adapter2 != null) {
			ArrayList arrayList = this.lastWatchedVodList;
			if (arrayList == null) {
				Intrinsics.throwUninitializedPropertyAccessException("lastWatchedVodList");
				arrayList = null;
			}
			adapter2.setItems(arrayList);
		}
	}
	
	@Override
	public String getEmptyMessage() {
		String string = getString(ResourceIds2.emptyMessage);
		Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
		return string;
	}
	
	@Override
	public void loadContent() {
		// A load already in progress is not started again; its result still arrives in
		// onLastWatchedLoaded.
		if (isLoading()) {
			return;
		}
		this.presenter.loadLastWatched(this);
	}
	
	@Override
	public ContentAdapter createAdapter() {
		// getItems throws if onCreate has not run. The instanceof check only catches a null
		// result, which falls back to an empty list.
		List items = getItems();
		List list = items instanceof List ? items : null;
		if (list == null) {
			list = new ArrayList();
		}
		return new ContentAdapter(list, createAdapterManager());
	}
	
	public AdapterManager createAdapterManager() {
		AdapterManager loadAdapterManager = ContentPresenters.createAdapterManager(ContentPresenters.ScreenType.VOD_CATEGORY,
				(position, item, view) -> onItemClick(this, position, item, view));
		Intrinsics.checkNotNullExpressionValue(loadAdapterManager, "buildAdapterManager(...)");
		return loadAdapterManager;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = requireArguments();
		Intrinsics.checkNotNullExpressionValue(arguments, "requireArguments(...)");
		Serializable lastWatchedList = null;
		// From API 33 the typed getSerializable is used; older versions read the value untyped and
		// drop anything that is not an ArrayList.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			lastWatchedList = arguments.getSerializable("extra_last_watched_vod", ArrayList.class);
		} else {
			lastWatchedList = arguments.getSerializable("extra_last_watched_vod");
			if (!(lastWatchedList instanceof ArrayList)) {
				lastWatchedList = null;
			}
		}
		// A missing or wrongly typed argument makes this throw, so the fragment has to be created
		// through Factory.newInstance.
		Intrinsics.checkNotNull(lastWatchedList);
		this.lastWatchedVodList = (ArrayList) lastWatchedList;
	}
}
