/*
 * Lists the terms fetched from ApiClient.getTermsList, adds a final entry that opens the open
 * source licenses screen, and opens a TermDetailFragment on a child back stack when an entry is
 * tapped. onViewCreated builds the NavigationAdapter, registers the fragment as click listener,
 * starts the first load through onResult and adds a TermsBackStackListener, which onDestroyView
 * removes. The loader refills the shared terms list and passes it to the adapter, and onItemClick
 * indexes into that same list. When the child back stack changes and is empty, the terms title is
 * set again.
 */
package app.terms;

import app.binding.ListBinding;

import app.ids.ResourceIds;
import app.ids.ResourceIds2;

import app.result2.ApiAsyncTask;

import app.settings.NavigationAdapter;
import app.settings.ToolbarFragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tv.perception.android.model.ApiTerms;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.TermsListResponse;

public final class TermsListFragment extends ToolbarFragment implements AdapterView.OnItemClickListener {
    public static final Factory FACTORY = new Factory();
    private ListBinding binding;
    private NavigationAdapter adapter;
    /**
     * Kept so that onDestroyView unregisters the same instance that onViewCreated registered; null
     * outside that span.
     */
    private TermsBackStackListener backStackListener;
    /**
     * Backs both the adapter and onItemClick, so list positions index straight into it; it is
     * changed only inside applyTerms, right before adapter.setItems.
     */
    private final ArrayList terms = new ArrayList();

    public static final class Factory {
        public final TermsListFragment newInstance() {
            return new TermsListFragment();
        }

        private Factory() {
        }
    }

    /**
     * Loads the terms list in the background and holds the fragment only weakly, so a response
     * that arrives for a discarded fragment is dropped.
     */
    private static final class TermsListLoader extends ApiAsyncTask {
        private final WeakReference fragmentRef;

        public TermsListLoader(TermsListFragment fragment) {
            super();
            this.fragmentRef = new WeakReference(fragment);
        }

        public TermsListResponse fetchTerms(Void... params) {
            return ApiClient.getTermsList();
        }

        public void applyTerms(TermsListResponse result) {
            TermsListFragment thisRef = (TermsListFragment) fragmentRef.get();
            // Nothing is touched when the fragment is gone or getContext() is null.
            if (thisRef != null && thisRef.getContext() != null) {
                // Clearing first keeps repeated loads from stacking duplicates, and a null or
                // failed response therefore leaves only the licenses entry.
                TermsListFragment.getTerms(thisRef).clear();
                // Entries are copied only when getErrorType() returns 0; any other value keeps the
                // server list empty.
                if (result != null && result.getErrorType() == 0) {
                    List terms = result.getTerms();
                    if (terms != null) {
                        Iterator it = terms.iterator();
                        while (it.hasNext()) {
                            ApiTerms apiTerms = (ApiTerms) it.next();
                            TermsListFragment.getTerms(thisRef).add(apiTerms);
                        }
                    }
                }
                // The entry with id -1 opens the open source licenses screen
                TermsListFragment.getTerms(thisRef).add(new ApiTerms(-1, thisRef.getString(ResourceIds2.open_source_licenses)));
                NavigationAdapter adapter = TermsListFragment.getAdapter(thisRef);
                // For example, when three terms come back the adapter gets four items, and the one
                // at position 3 is the licenses entry.
                adapter.setItems(TermsListFragment.getTerms(thisRef));
            }
        }

        @Override
        public Object doInBackground(Object[] params) {
            return fetchTerms((Void[]) params);
        }

        @Override
        public void onPostExecute(Object result) {
            applyTerms((TermsListResponse) result);
        }
    }

    /**
     * Public static bridge so that TermsBackStackListener can reach the private selectDefaultItem.
     */
    public static void onBackStackChanged(TermsListFragment fragment) {
        selectDefaultItem(fragment);
    }

    /**
     * Static accessors that let the nested loader reach the adapter and the list.
     */
    public static final NavigationAdapter getAdapter(TermsListFragment fragment) {
        return fragment.adapter;
    }

    public static final ArrayList getTerms(TermsListFragment fragment) {
        return fragment.terms;
    }

    private final ListBinding getBinding() {
        return this.binding;
    }

    private static final void selectDefaultItem(TermsListFragment fragment) {
        // Resets the title only when getChildFragmentManager().getBackStackEntryCount() returns 0.
        if (fragment.getChildFragmentManager().getBackStackEntryCount() == 0) {
            fragment.updateProgress(ResourceIds2.terms_title, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = ListBinding.inflate(inflater, container, false);
        // The binding is assigned before waitForPreDraw runs, and getBinding() relies on it until
        // onDestroyView clears it.
        waitForPreDraw(getBinding().getRoot());
        return getBinding().getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the listener added in onViewCreated; the null check covers a view that was
        // torn down before that method ran.
        if (this.backStackListener != null) {
            getChildFragmentManager().removeOnBackStackChangedListener(this.backStackListener);
            this.backStackListener = null;
        }
        // After this, getBinding() returns null, so view access must stay between onCreateView and
        // onDestroyView.
        this.binding = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateProgress(ResourceIds2.terms_title, 0);
    }

    @Override
    public String getScreenTitle() {
        return null;
    }

    @Override
    protected View getContentView() {
        return getBinding().listView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new adapter is made for each created view, and it stays empty until the loader fills
        // it through getAdapter.
        this.adapter = new NavigationAdapter(requireActivity(), 64);
        getBinding().listView.setDividerHeight(0);
        ListView listView = getBinding().listView;
        listView.setAdapter(this.adapter);
        getBinding().listView.setOnItemClickListener(this);
        // onResult ignores its arguments and always starts a fresh load, so calling it here
        // triggers the first fetch.
        onResult(0, null);
        this.backStackListener = new TermsBackStackListener(this);
        getChildFragmentManager().addOnBackStackChangedListener(this.backStackListener);
    }

    @Override
    protected boolean shouldApplyInsets() {
        // Pops one detail fragment off the child back stack and returns true; with an empty stack
        // it returns false and changes nothing.
        if (getChildFragmentManager().getBackStackEntryCount() <= 0) {
            return false;
        }
        getChildFragmentManager().popBackStack();
        return true;
    }

    @Override
    protected void applyInsets(View view) {
        super.applyInsets(view);
        // Setting the same adapter again makes the ListView discard its current rows and rebuild
        // them from the adapter.
        getBinding().listView.setAdapter(getBinding().listView.getAdapter());
    }

    @Override
    public void onResult(int requestCode, Bundle data) {
        new TermsListLoader(this).execute(new Void[0]);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long rowId) {
        // The position maps directly into terms, which matches the adapter because applyTerms
        // filled both from the same list.
        Integer id = ((ApiTerms) terms.get(position)).getId();
        if (id != null && id.intValue() == -1) {
            // The title is set before the activity starts, so that the licenses screen opened next
            // shows it; the early return keeps the child back stack untouched.
            OssLicensesMenuActivity.setActivityTitle(getString(ResourceIds2.open_source_licenses));
            startActivity(new Intent(requireContext(), OssLicensesMenuActivity.class));
            return;
        }
        // Adding to the back stack lets back navigation or shouldApplyInsets pop the detail and
        // return to the list, and that stack change triggers the title reset.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction().setTransition(4097).addToBackStack(null);
        int i = ResourceIds.listContainer;
        TermDetailFragment.Factory factory = TermDetailFragment.FACTORY;
        Object obj = terms.get(position);
        transaction.replace(i, factory.newInstance((ApiTerms) obj)).commit();
    }

}
