/*
 * Shows the description of one terms entry passed in the fragment arguments, taking it from
 * SessionState when it is cached and otherwise fetching it through ApiClient in a background task.
 * FACTORY.newInstance stores the ApiTerms under "extra_terms". onCreateView inflates the binding
 * and calls waitForPreDraw, which reads that argument into term and either shows the cached
 * description or starts TermTextLoader. The loader holds the fragment only weakly and turns the
 * swipe spinner on and off around the request. When it finishes, it calls showDescription, but
 * only if the view still exists, which onDestroyView signals by clearing the binding.
 */
package app.terms;

import app.settings.ToolbarFragment;

import app.binding.RefreshScrollBinding;

import app.result2.ApiAsyncTask;

import app.state.SessionState;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.Serializable;
import java.lang.ref.WeakReference;

import tv.perception.android.model.ApiTerms;
import tv.perception.android.model.Terms;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.TextResponse;

public final class TermDetailFragment extends ToolbarFragment {
    public static final Factory FACTORY = new Factory();
    /**
     * Set from the arguments in waitForPreDraw and null until then; showDescription does nothing
     * and onResume passes a null title while it is null.
     */
    private ApiTerms term;
    /**
     * Last description read from SessionState; null both before the lookup and when the cache has
     * no text, and the second case is what starts a network load.
     */
    private String description;
    private RefreshScrollBinding binding;

    public static final class Factory {
        /**
         * The key written here is the one waitForPreDraw reads back; a fragment created without
         * this factory has no arguments, so term stays null and nothing is loaded or shown.
         */
        public final TermDetailFragment newInstance(ApiTerms terms) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_terms", terms);
            TermDetailFragment fragment = new TermDetailFragment();
            fragment.setArguments(bundle);
            return fragment;
        }

        private Factory() {
        }
    }

    /**
     * Fetches one term's text off the view: onPreExecute starts the spinner, doInBackground calls
     * ApiClient.getTerms, and onPostExecute hands the response to applyText.
     */
    private static final class TermTextLoader extends ApiAsyncTask {
        private final int termId;
        /**
         * A weak reference, so a pending request does not keep a closed fragment alive; every
         * callback re-reads it and skips the view work when get() returns null.
         */
        private final WeakReference fragmentRef;

        public TermTextLoader(int termId, TermDetailFragment fragment) {
            super();
            this.termId = termId;
            this.fragmentRef = new WeakReference(fragment);
        }

        public TextResponse fetchText(Void... params) {
            return ApiClient.getTerms(this.termId);
        }

        /**
         * The response itself is not read here; showDescription looks the description up again
         * with SessionState.getTerms, and only after that is the spinner stopped.
         */
        public void applyText(TextResponse result) {
            TermDetailFragment thisRef = (TermDetailFragment) fragmentRef.get();
            if (thisRef != null && TermDetailFragment.getBinding(thisRef) != null) {
                TermDetailFragment.refreshDescription(thisRef);
            }

            // The binding is null after onDestroyView, so the spinner is only stopped while the view still
            // exists.
            TermDetailFragment thisRef2 = (TermDetailFragment) fragmentRef.get();
            RefreshScrollBinding binding;
            SwipeRefreshLayout refreshLayout;
            if (thisRef2 != null && (binding = TermDetailFragment.getBinding(thisRef2)) != null) {
                refreshLayout = binding.refreshLayout;
            } else {
                refreshLayout = null;
            }

            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
        }

        @Override
        public Object doInBackground(Object[] params) {
            return fetchText((Void[]) params);
        }

        @Override
        public void onPostExecute(Object result) {
            applyText((TextResponse) result);
        }

        @Override
        public void onPreExecute() {
            // Turns the spinner on before the request starts, and only while the fragment and its
            // view both still exist.
            TermDetailFragment thisRef = (TermDetailFragment) fragmentRef.get();
            RefreshScrollBinding binding;
            SwipeRefreshLayout refreshLayout;
            if (thisRef != null && (binding = TermDetailFragment.getBinding(thisRef)) != null) {
                refreshLayout = binding.refreshLayout;

            } else {
                refreshLayout = null;
            }
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(true);
            }
        }
    }

    /**
     * Returns null once onDestroyView has run, and that is the condition the loader checks before
     * it touches any view.
     */
    public static final RefreshScrollBinding getBinding(TermDetailFragment fragment) {
        return fragment.requireBinding();
    }

    public static final void refreshDescription(TermDetailFragment fragment) {
        fragment.showDescription();
    }

    private final RefreshScrollBinding requireBinding() {
        return this.binding;
    }

    /**
     * Needs a non-null binding, which both callers provide: waitForPreDraw runs inside
     * onCreateView after inflation, and applyText checks getBinding first.
     */
    private final void showDescription() {
        ApiTerms terms = this.term;
        if (terms != null) {
            Integer id = terms.getId();
            Terms entry = SessionState.getTerms(id);
            description = entry != null ? entry.getDescription() : null;
            requireBinding().contentText.setText(description);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding must be assigned before waitForPreDraw, because the override reads
        // refreshLayout through requireBinding and may call showDescription.
        binding = RefreshScrollBinding.inflate(inflater, container, false);
        FrameLayout root = requireBinding().getRoot();
        waitForPreDraw(root);
        return requireBinding().getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.binding = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        ApiTerms terms = this.term;
        String title = terms != null ? terms.getShortTitle() : null;
        // Uses the term's short title as the header text, so the header is null when no terms
        // argument was given.
        setHeaderText(title, null);
    }

    @Override
    protected void waitForPreDraw(View view) {
        super.waitForPreDraw(view);
        // Swipe-to-refresh is turned off, so the refresh layout serves only as the loading spinner
        // that the loader controls.
        requireBinding().refreshLayout.setEnabled(false);
        Bundle args = getArguments();
        ApiTerms terms;
        if (args != null) {
            Serializable serializable;
            // On older versions the untyped lookup is used, and any value that is not an ApiTerms
            // is replaced by null, so a wrong type leaves term null instead of failing the cast
            // below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                serializable = args.getSerializable("extra_terms", ApiTerms.class);
            } else {
                Serializable legacy = args.getSerializable("extra_terms");
                serializable = legacy instanceof ApiTerms ? legacy : null;
            }
            terms = (ApiTerms) serializable;
        } else {
            terms = null;
        }
        // Set before loading, since showDescription and onResume both read it.
        this.term = terms;
        if (terms != null) {
            Integer id = terms.getId();
            Terms entry = SessionState.getTerms(id);
            this.description = entry != null ? entry.getDescription() : null;
            // A term with no cached description starts the loader, and a cached one is shown at
            // once without a request.
            if (description == null) {
                Integer id2 = terms.getId();
                int termId = id2;
                new TermTextLoader(termId, this).execute(new Void[0]);
            } else {
                showDescription();
            }
        }
    }

    @Override
    public String getScreenTitle() {
        return null;
    }

    @Override
    protected View getContentView() {
        return requireBinding().contentText;
    }

    @Override
    public void onResult(int requestCode, Bundle data) {
        // No implementation required
    }
}
