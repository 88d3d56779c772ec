/*
 * Builds the TV browse screen: one side-menu header per cached category plus a trailing settings
 * header, each opening its own page fragment. onActivityCreated runs initialize, which styles the
 * browse chrome, hooks the search button to SearchActivity and loads the rows. Page content is
 * created on demand by PageRowFragmentFactory, which returns the settings page for the settings
 * row and a channel-rows page keyed by category id for every other row.
 */
package co.cytero.tvapp.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.PageRow;
import androidx.leanback.widget.Row;

import co.cytero.common.schedulers.SchedulersSet;
import co.cytero.core.api.model.CategoryContent;
import co.cytero.tvapp.CategoriesLab;
import co.cytero.tvapp.features.search.presentation.ui.activity.SearchActivity;
import co.cytero.tvapp.models.CategoryHeaderItem;
import co.cytero.tvapp.ui.fragments.ChannelRowsFragment;
import co.cytero.tvapp.ui.settings.SettingsFragment;
import co.cytero.videoapp.R;

import java.util.List;

/**
 * Browse screen with a page per category and a settings page.
 */
public class MainFragment extends BrowseSupportFragment {
    public static final int LOGIN_REQUEST = 1;
    private static final String TAG = "MainFragment";
    private ArrayObjectAdapter mRowsAdapter;
    private List<CategoryContent> mCategoryContents;
    SchedulersSet schedulers;

    public static MainFragment newInstance() {
        return new MainFragment();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initialize();
    }


    public void initialize() {
        setupUIElements();

        setupEventListeners();

        loadRows();
    }



    private void loadRows() {
        // The registry matches a row's exact class, so SettingsRow needs its own entry even though
        // it extends PageRow; one factory serves both and tells them apart by type.
        getMainFragmentRegistry().registerFragment(PageRow.class, new PageRowFragmentFactory());
        getMainFragmentRegistry().registerFragment(SettingsRow.class, new PageRowFragmentFactory());

        mRowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
        // Categories are read from CategoriesLab at load time; with an empty list only the
        // settings row is shown.
        mCategoryContents = CategoriesLab.get().getCategoryContents();

        //adding categories if they exist
        for(int i = 0; i < mCategoryContents.size(); i++) {
            CategoryContent content = mCategoryContents.get(i);

            // The header id is the list position, so the third category gets id 2; the category id
            // travels separately for the factory to read.
            CategoryHeaderItem header = new CategoryHeaderItem(i, content.getTitle(), content.getCategoryId());
            PageRow pageRow = new PageRow(header);
            mRowsAdapter.add(pageRow);
        }


        //adding "settings" row
        addSettingsRow();

        setAdapter(mRowsAdapter);
    }

    private void addSettingsRow() {
        HeaderItem settingsHeader = new HeaderItem(0, getResources().getString(R.string.menu_settings));
        SettingsRow row = new SettingsRow(settingsHeader);
        mRowsAdapter.add(row);
    }



    private void setupUIElements() {
        setBadgeDrawable(getActivity().getResources().getDrawable(R.drawable.tv_logo));
        setHeadersState(HEADERS_ENABLED);
        // With headers enabled and the back transition on, pressing back from a page returns focus
        // to the header list.
        setHeadersTransitionOnBackEnabled(true);

        // set fastLane (or headers) background color
        setBrandColor(Color.BLACK);
        // set search icon color
        setSearchAffordanceColor(getResources().getColor(R.color.accent1));
    }

    private void setupEventListeners() {
        setOnSearchClickedListener((view) -> {
            Intent intent = new Intent(getActivity(), SearchActivity.class);
            startActivity(intent);
        });
    }

    public class SettingsRow extends PageRow{

        public SettingsRow(HeaderItem headerItem) {
            super(headerItem);
        }
    }

    private class PageRowFragmentFactory extends FragmentFactory {
        @Override
        public Fragment createFragment(Object rowObj) {
            // Any non-settings row is cast to carry a CategoryHeaderItem, which holds for every
            // PageRow added in loadRows.
            Row row = (Row) rowObj;

            if(row instanceof SettingsRow) {
                return SettingsFragment.Companion.newInstance();
            }

            return ChannelRowsFragment.newInstance(((CategoryHeaderItem) row.getHeaderItem()).getCategoryId());
        }
    }


}
