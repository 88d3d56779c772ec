/*
 * Shows one VOD category either as a paged grid or as vertical sections, one per subcategory, with
 * the mode chosen from the category's flags. The category comes from the arguments set by
 * Factory.newInstance and is read in onCreate. getViewMode then steers createAdapter,
 * createAdapterManager, setupRecyclerView and getColumnCount, so all four follow one mode.
 * loadContent clears the active adapter and asks the view model for the category. The response
 * arrives in onContentLoaded and is written both into vodCategory and into the active adapter.
 * Grid paging comes back through onLoadMoreContent, and see-all clicks open another instance of
 * this fragment.
 */
package app.vod.categories;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.BaseCategoryAdapter;
import app.adapters.LoadMoreListener;
import app.base.BaseListFragment;
import app.data.DataSource;
import app.base.MessageDialog;
import app.ids.DimenIds;
import app.ids.ResourceIds;
import app.ids.ResourceIds2;
import app.listeners.AdapterItem;
import app.listitems.AdapterManager;
import app.result2.Result;
import app.ui.cards.ContentPresenters;
import app.util.ColumnLayoutHelper;
import app.util.FileLogger;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import tv.perception.android.model.vod.VodCategory;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.net.VodResponse;
import tv.perception.android.views.recyclerview.AutofitRecyclerView;

public final class VodContentListFragment extends BaseListFragment<AdapterItem>
		implements VodCategoriesAdapter.OnSeeAllClickListener, LoadMoreListener {
	
	public static final Factory Factory = new Factory(null);
	
	/**
	 * Given the fragment's lifecycle scope and this fragment as the receiver of its results.
	 */
	private final VodCategoryViewModel contentPresenter = new VodCategoryViewModel(new DataSource(), LifecycleOwnerKt.getLifecycleScope(this), this);
	
	/**
	 * Read from the arguments in onCreate, then changed by onContentLoaded (subcategories, totals,
	 * content list). Every mode decision and item list below is derived from it.
	 */
	private VodCategory vodCategory;
	/**
	 * The last successful response. While it is non-null, onViewCreated skips reloading; onError
	 * resets it to null so a reload can happen.
	 */
	private VodResponse vodResponse;
	
	public final static class Factory {
		private Factory() { }
		
		public Factory(DefaultConstructorMarker marker) {
			this();
		}
		
		public static final VodContentListFragment newInstance(VodCategory category) {
			Intrinsics.checkNotNullParameter(category, "category");
			Bundle extras = new Bundle();
			extras.putSerializable("extra_vod_category", category);
			var fragment = new VodContentListFragment();
			fragment.setArguments(extras);
			return fragment;
		}
		
		public static final void showSeeAll(FragmentManager fm, VodCategory category) {
			Intrinsics.checkNotNullParameter(fm, "fragmentManager");
			Intrinsics.checkNotNullParameter(category, "category");
			// A restricted category opens a message dialog in place of the content screen, and no
			// fragment transaction is made.
			if (category.isRestricted()) {
				MessageDialog.showDialogWithEmptyListener(fm, null, 501, null, null, category);
			} else {
				FragmentTransaction transaction = fm.beginTransaction();
				int enter = DimenIds.enter;
				int exit = DimenIds.exit;
				transaction.setCustomAnimations(enter, exit, enter, exit);
				transaction.addToBackStack(null);
				transaction.replace(ResourceIds.fragmentContainer, newInstance(category));
				transaction.commit();
			}
		}
	}
	
	/**
	 * The tag the portal gives the fragment when it rebuilds its back stack.
	 */
	public String getFragmentTag() {
		return VodContentListFragment.class.getName();
	}
	
	private enum ViewMode {
		GRID,
		SECTIONS;
	}
	
	private static final void onItemClick(VodContentListFragment fragment, int position, Object item, View view) {
		ContentPresenters.openDetail(fragment.requireActivity(), fragment.getParentFragmentManager(),
				ResourceIds.fragmentContainer, item, view);
	}
	
	/**
	 * Series-list categories are always a grid of their subcategories. Other categories become
	 * sections when they have subcategories and a grid of contents otherwise. For example, a
	 * non-series category with three subcategories gives SECTIONS, and one with none gives GRID.
	 */
	private final VodContentListFragment.ViewMode getViewMode() {
		if (this.vodCategory == null) {
			Intrinsics.throwUninitializedPropertyAccessException("vodCategory");
		}
		if (this.vodCategory.isSeriesListCategory()) {
			return ViewMode.GRID;
		}
		return this.vodCategory.hasSubcategories() ? ViewMode.SECTIONS : ViewMode.GRID;
	}
	
	public boolean isLoadMoreEnabled() {
		return true;
	}
	
	@Override
	public void onLoadMoreContent(Object id, int fromIndex, int count) {
		FileLogger.logInfo("[VOD][ContentList] onLoadMoreContent: fromIndex=" + fromIndex);
		// The id is the category id that createAdapter gave to BaseCategoryAdapter, and fromIndex
		// is where the next page starts. The flag is true for ordinary categories and false for
		// series lists, whose loaded pages are added as subcategories in onContentLoaded.
		if (id instanceof String) {
			if (this.vodCategory == null) {
				Intrinsics.throwUninitializedPropertyAccessException("vodCategory");
			}
			this.contentPresenter.loadCategoryPage((String) id,
					!this.vodCategory.isSeriesListCategory(),
					fromIndex);
		} else {
			FileLogger.logInfo("[VOD][ContentList] onLoadMoreContent: error, id is not String");
		}
	}
	
	@Override
	public void onContentLoaded(Result.Success result) {
		Intrinsics.checkNotNullParameter(result, "result");
		Object data = result.getData();
		// Any other payload type is only logged.
		if (data instanceof VodResponse) {
			FileLogger.logInfo("[VOD][ContentList] doOnSuccess: prepare data");
			VodResponse response = (VodResponse) data;
			this.vodResponse = response;
			
			// Update VodCategory metadata from response
			if (this.vodCategory == null) {
				Intrinsics.throwUninitializedPropertyAccessException("vodCategory");
			}
			// Writing the response into the category keeps getItems and getViewMode in line with
			// what was loaded.
			this.vodCategory.setSubcategories(response.getSubcategories());
			if (this.vodCategory == null) {
				Intrinsics.throwUninitializedPropertyAccessException("vodCategory");
			}
			this.vodCategory.setTotalContents(response.getTotalContents());
			
			// Update base adapter
			RecyclerView.Adapter adapter = getAdapter();
			// Only one adapter type exists at a time, depending on the view mode, so only one of
			// the two blocks below does any work.
			BaseCategoryAdapter baseAdapter = (adapter instanceof BaseCategoryAdapter)
					? (BaseCategoryAdapter) adapter : null;
			if (baseAdapter != null) {
				if (this.vodCategory == null) {
					Intrinsics.throwUninitializedPropertyAccessException("vodCategory");
				}
				baseAdapter.setTotalContents(this.vodCategory.getTotalContents());
				
				if (this.vodCategory == null) {
					Intrinsics.throwUninitializedPropertyAccessException("vodCategory");
				}
				// Series lists append subcategories as grid cards, and other grid categories
				// append contents. Each page is added after the items already there, which is why
				// loadContent clears the adapter first.
				if (this.vodCategory.isSeriesListCategory()) {
					ArrayList<VodCategory> subcategories = response.getSubcategories();
					if (subcategories != null) {
						Intrinsics.checkNotNull(subcategories);
						baseAdapter.addItems(subcategories);
					}
				} else {
					ArrayList<VodContent> contents = response.getContents();
					if (contents != null) {
						Intrinsics.checkNotNull(contents);
						baseAdapter.addItems(contents);
						
						if (this.vodCategory == null) {
							Intrinsics.throwUninitializedPropertyAccessException("vodCategory");
						}
						// The category's content list becomes the adapter's full item list. After
						// two pages of, say, 20 items it holds all 40, and getItems returns them
						// if the adapter is rebuilt.
						this.vodCategory.setContentList((ArrayList<VodContent>) baseAdapter.getItems());
					}
				}
			}
			
			// Update sections adapter
			RecyclerView.Adapter recyclerViewAdapter = getAdapter();
			VodCategoriesAdapter sectionsAdapter = (recyclerViewAdapter instanceof VodCategoriesAdapter)
					? (VodCategoriesAdapter) recyclerViewAdapter : null;
			if (sectionsAdapter != null) {
				String catId = response.getVodCategoryId();
				// A response for a category already shown as a section, if it carries contents,
				// updates only that section and returns. Otherwise each subcategory of the
				// response is added as a new section.
				if (sectionsAdapter.containsCategory(catId)) {
					Collection contents = response.getContents();
					if (contents != null && !contents.isEmpty()) {
						Intrinsics.checkNotNull(catId);
						ArrayList<VodContent> contents1 = response.getContents();
						Intrinsics.checkNotNullExpressionValue(contents1, "getContents(...)");
						sectionsAdapter.updateCategoryItems(catId, contents1, response.getTotalContents());
						return;
					}
				}
				Iterable subcategories = response.getSubcategories();
				if (subcategories != null) {
					Intrinsics.checkNotNull(subcategories);
					for (VodCategory category : (Iterable<VodCategory>) subcategories) {
						Intrinsics.checkNotNull(category);
						sectionsAdapter.addCategory(category);
					}
				}
			}
		} else {
			FileLogger.logInfo("[VOD][ContentList] doOnSuccess: result is not an instance of VodResponse");
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getBinding().refreshLayout.setRefreshing(false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Intrinsics.checkNotNullParameter(view, "view");
		super.onViewCreated(view, savedInstanceState);
		// The request is skipped when a response is already held, for example when the view is
		// recreated on return from the back stack while the fragment instance lives on.
		if (this.vodResponse == null) {
			loadContent();
		}
	}
	
	@Override
	public RecyclerView.Adapter createAdapter() {
		// Grid mode gets a BaseCategoryAdapter built from the category id, total count and name,
		// and it is given this fragment, which implements LoadMoreListener.
		if (getViewMode() == ViewMode.GRID) {
			List items = getItems();
			List list = items instanceof List ? items : null;
			if (list == null) {
				list = new ArrayList();
			}
			if (this.vodCategory == null) {
				Intrinsics.throwUninitializedPropertyAccessException("vodCategory");
			}
			String id = this.vodCategory.getId();
			int totalContents = this.vodCategory.getTotalContents();
			String name = this.vodCategory.getName();
			return new BaseCategoryAdapter(list, id, totalContents, 0, name, 
				createAdapterManager(), this);
		} else {
			// Sections mode passes this fragment for both listener parameters, matching the two
			// interfaces it implements.
			FragmentActivity activity = requireActivity();
			Intrinsics.checkNotNullExpressionValue(activity, "requireActivity(...)");
			FragmentManager supportFragmentManager = getParentFragmentManager();
			Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "getParentFragmentManager(...)");
			List items = getItems();
			return new VodCategoriesAdapter(activity, supportFragmentManager, 
				(items instanceof ArrayList) ? (ArrayList) items : new ArrayList(), 
				this, this);
		}
	}
	
	@Override
	public List getItems() {
		if (this.vodCategory == null) {
			Intrinsics.throwUninitializedPropertyAccessException("vodCategory");
		}
		ArrayList items;
		// The series-list and subcategory branches both return subcategories; only a plain
		// category returns its contents. A null list becomes a fresh empty list that is not stored
		// on the category.
		if (this.vodCategory.isSeriesListCategory()) {
			items = this.vodCategory.getSubcategories();
		} else if (this.vodCategory.hasSubcategories()) {
			items = this.vodCategory.getSubcategories();
		} else {
			items = this.vodCategory.getContentList();
		}
		return items == null ? new ArrayList<>() : items;
	}
	
	@Override
	public int getColumnCount() {
		// Sections mode reports zero columns because setupRecyclerView gives it its own linear
		// layout.
		return getViewMode() == ViewMode.GRID ? 5 : 0;
	}
	
	@Override
	public ColumnLayoutHelper.ColumnType getColumnType() {
		return ColumnLayoutHelper.ColumnType.NARROW;
	}
	
	@Override
	public String getTitle() {
		if (this.vodCategory == null) {
			Intrinsics.throwUninitializedPropertyAccessException("vodCategory");
		}
		String name = this.vodCategory.getName();
		return name == null ? "" : name;
	}
	
	@Override
	public String getEmptyMessage() {
		String string = getString(ResourceIds2.emptyMessage);
		Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
		return string;
	}
	
	@Override
	public void onSeeAllClicked(VodCategory category) {
		Intrinsics.checkNotNullParameter(category, "category");
		FileLogger.logInfo("[VOD][ContentList] onSeeAllClicked: category=" + category.getName());
		
		Factory factory = Factory;
		FragmentManager fragmentManager = getParentFragmentManager();
		Intrinsics.checkNotNullExpressionValue(fragmentManager, "getParentFragmentManager(...)");
		// The opened screen gets a new VodCategory built from the clicked one, because that
		// screen's onContentLoaded writes into its category. The restricted check in showSeeAll
		// still applies.
		factory.showSeeAll(fragmentManager, new VodCategory(category));
	}
	
	@Override
	public void loadContent() {
		FileLogger.logInfo("[VOD][ContentList] refreshData isLoading=" + isLoading());
		// While a load runs, nothing is cleared or requested.
		if (isLoading()) {
			return;
		}
		// Clearing before the request matters: onContentLoaded appends to the grid adapter and
		// adds sections, so without it a refresh would repeat items.
		RecyclerView.Adapter adapter = getAdapter();
		BaseCategoryAdapter baseAdapter = (adapter instanceof BaseCategoryAdapter) ? (BaseCategoryAdapter) adapter : null;
		if (baseAdapter != null) {
			baseAdapter.clearItems();
		}
		RecyclerView.Adapter recyclerViewAdapter = getAdapter();
		VodCategoriesAdapter sectionsAdapter = (recyclerViewAdapter instanceof VodCategoriesAdapter) ? (VodCategoriesAdapter) recyclerViewAdapter : null;
		if (sectionsAdapter != null) {
			sectionsAdapter.clearItems();
		}
		if (this.vodCategory == null) {
			Intrinsics.throwUninitializedPropertyAccessException("vodCategory");
		}
		this.contentPresenter.loadSubcategories(this.vodCategory);
	}
	
	@Override
	public void setupRecyclerView() {
		if (getViewMode() == ViewMode.GRID) {
			super.setupRecyclerView();
		} else {
			AutofitRecyclerView recyclerView = getBinding().recyclerView;
			Intrinsics.checkNotNullExpressionValue(recyclerView, "recyclerView");
			// Orientation 1 is vertical, and false keeps the normal item order. The cache size
			// keeps up to four off-screen section rows without rebinding them.
			recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), 1, false));
			recyclerView.setNestedScrollingEnabled(true);
			recyclerView.setItemViewCacheSize(4);
		}
	}
	
	public AdapterManager createAdapterManager() {
		if (getViewMode() == ViewMode.GRID) {
			AdapterManager buildPresenters = ContentPresenters.createAdapterManager(ContentPresenters.ScreenType.VOD_CATEGORY,
					(position, item, view) -> onItemClick(this, position, item, view));
			Intrinsics.checkNotNullExpressionValue(buildPresenters, "buildAdapterManager(...)");
			return buildPresenters;
		}
		// Sections mode uses an empty manager, since VodCategoriesAdapter builds its rows without
		// one.
		return new AdapterManager();
	}
	
	@Override
	public void onError(Result.Error result) {
		Intrinsics.checkNotNullParameter(result, "result");
		super.onError(result);
		// Clearing the response lets the next onViewCreated try the load again.
		this.vodResponse = null;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = requireArguments();
		Intrinsics.checkNotNullExpressionValue(arguments, "requireArguments(...)");
		Serializable category = null;
		// From API 33 the typed getSerializable is used; older versions read the value untyped and
		// keep it only when it is a VodCategory.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			category = arguments.getSerializable("extra_vod_category", VodCategory.class);
		} else {
			Serializable legacy = arguments.getSerializable("extra_vod_category");
			if (legacy instanceof VodCategory) {
				category = legacy;
			}
		}
		// A missing or wrongly typed argument makes this throw, so instances have to come from
		// Factory.newInstance.
		Intrinsics.checkNotNull(category);
		this.vodCategory = (VodCategory) category;
	}
}
