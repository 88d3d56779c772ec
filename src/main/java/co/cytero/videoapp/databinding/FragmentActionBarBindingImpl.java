/*
 * The concrete action-bar binding locates the layout's views into a 26-slot array, passes them to
 * the parent constructor, and links one value, the view model's inLandscape live data, to the
 * visibility of btnSearchOpen. Pending work is tracked as bits in mDirtyFlags: 0x1 when the
 * inLandscape value changes, 0x2 when the view model is replaced and 0x4 for full invalidation.
 * Any set bit leads to executeBindings, which takes and clears the flags, re-reads inLandscape,
 * re-registers its observation and sets the button to GONE when the value is true and VISIBLE
 * otherwise. Flag updates happen under synchronized(this), and the view writes happen only in
 * executeBindings.
 */
package co.cytero.videoapp.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import co.cytero.videoapp.R;

public class FragmentActionBarBindingImpl extends FragmentActionBarBinding  {

    /**
     * The layout includes no other binding layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    /**
     * Maps view ids to slots in the bindings array. Slots 0 and 1 are not listed here; the root
     * and btnSearchOpen fill them, and the constructor clears their tags.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.base_lt, 2);
        sViewsWithIds.put(R.id.btn_menu, 3);
        sViewsWithIds.put(R.id.logo, 4);
        sViewsWithIds.put(R.id.title, 5);
        sViewsWithIds.put(R.id.channel_title_container, 6);
        sViewsWithIds.put(R.id.channel_title, 7);
        sViewsWithIds.put(R.id.right_buttons, 8);
        sViewsWithIds.put(R.id.btn_close, 9);
        sViewsWithIds.put(R.id.right_buttons_container, 10);
        sViewsWithIds.put(R.id.btn_info, 11);
        sViewsWithIds.put(R.id.btn_chromecast, 12);
        sViewsWithIds.put(R.id.btn_vizbee, 13);
        sViewsWithIds.put(R.id.btn_player_settings, 14);
        sViewsWithIds.put(R.id.btn_share, 15);
        sViewsWithIds.put(R.id.search_container, 16);
        sViewsWithIds.put(R.id.search_text, 17);
        sViewsWithIds.put(R.id.search_progress, 18);
        sViewsWithIds.put(R.id.btn_search_close, 19);
        sViewsWithIds.put(R.id.divider, 20);
        sViewsWithIds.put(R.id.search_tabs, 21);
        sViewsWithIds.put(R.id.search_tab_movies, 22);
        sViewsWithIds.put(R.id.search_tab_series, 23);
        sViewsWithIds.put(R.id.search_tab_videos, 24);
        sViewsWithIds.put(R.id.search_tab_moments, 25);
    }
    @NonNull
    private final LinearLayout mboundView0;

    public FragmentActionBarBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 26 slots cover indexes 0 through 25: the two tagged views plus the 24 mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    private FragmentActionBarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local observable field, slot 0, which is the inLandscape live data. Each cast picks
        // the slot for its parameter position; for example, btnChromecast comes from index 12,
        // which the id map assigns to btn_chromecast.
        super(bindingComponent, root, 1
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (androidx.mediarouter.app.MediaRouteButton) bindings[12]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[9]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[11]
            , (android.widget.ImageButton) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[14]
            , (android.widget.ImageButton) bindings[19]
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.ImageButton) bindings[15]
            , (co.cytero.videoapp.ui.view.VizbeeRemoteButton) bindings[13]
            , (co.cytero.videoapp.ui.view.CyteroTextView) bindings[7]
            , (android.widget.LinearLayout) bindings[6]
            , (android.view.View) bindings[20]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.FrameLayout) bindings[16]
            , (android.widget.ProgressBar) bindings[18]
            , (co.cytero.videoapp.ui.view.CyteroRadioButton) bindings[25]
            , (co.cytero.videoapp.ui.view.CyteroRadioButton) bindings[22]
            , (co.cytero.videoapp.ui.view.CyteroRadioButton) bindings[23]
            , (co.cytero.videoapp.ui.view.CyteroRadioButton) bindings[24]
            , (android.widget.RadioGroup) bindings[21]
            , (co.cytero.videoapp.ui.view.CyteroEditText) bindings[17]
            , (co.cytero.videoapp.ui.view.CyteroTextView) bindings[5]
            );
        // Clears the tags that were used only to find these views while mapping.
        this.btnSearchOpen.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the full-invalidate bit, so the first binding pass runs even before a view model is
        // assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This replaces rather than ORs the pending bits; 0x4 still falls inside the 0x7
                // mask, so a full pass follows.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true while any bit is set; the initial all-ones value keeps it true until
            // the first pass clears it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 1 is the view model; any other id returns false so the caller knows the
        // variable was not handled here.
        if (1 == variableId) {
            setViewModel((co.cytero.videoapp.ui.fragment.actionbar.CommonActionBarViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable co.cytero.videoapp.ui.fragment.actionbar.CommonActionBarViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x2 marks the view model as replaced; the notifyPropertyChanged(1) call below tells
            // this binding's observers that the bindable property changed.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the inLandscape live data registered in executeBindings; other slots do not
        // exist here.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelInLandscape((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelInLandscape(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelInLandscape, int fieldId) {
        // Only fieldId 0 marks the value dirty, and returning true tells the base class a rebind
        // is needed.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed under the lock, so changes that arrive during this pass
        // set fresh bits and cause another pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        co.cytero.videoapp.ui.fragment.actionbar.CommonActionBarViewModel viewModel = mViewModel;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelInLandscape = null;
        int viewModelInLandscapeViewGONEViewVISIBLE = 0;
        java.lang.Boolean viewModelInLandscapeValue = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelInLandscapeValue = false;

        // 0x7 covers all three dirty reasons, so any of them recomputes the visibility.
        if ((dirtyFlags & 0x7L) != 0) {



                if (viewModel != null) {
                    // read viewModel.inLandscape
                    viewModelInLandscape = viewModel.getInLandscape();
                }
                // Observes the current live data in slot 0; when viewModel is null, null is passed
                // and slot 0 ends up with nothing to observe.
                updateLiveDataRegistration(0, viewModelInLandscape);


                // A null live data or a null value unboxes to false, which gives VISIBLE; for
                // example, inLandscape set to true gives GONE.
                if (viewModelInLandscape != null) {
                    // read viewModel.inLandscape.getValue()
                    viewModelInLandscapeValue = viewModelInLandscape.getValue();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.inLandscape.getValue())
                androidxDatabindingViewDataBindingSafeUnboxViewModelInLandscapeValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelInLandscapeValue);
            // Records the branch taken in the local copy of the flags only: 0x10 for landscape and
            // 0x8 otherwise.
            if((dirtyFlags & 0x7L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxViewModelInLandscapeValue) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.inLandscape.getValue()) ? View.GONE : View.VISIBLE
                viewModelInLandscapeViewGONEViewVISIBLE = ((androidxDatabindingViewDataBindingSafeUnboxViewModelInLandscapeValue) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // Uses the same mask, so the visibility is written on every pass, including the first 0x4
        // pass with no view model, which shows the button.
        if ((dirtyFlags & 0x7L) != 0) {

            this.btnSearchOpen.setVisibility(viewModelInLandscapeViewGONEViewVISIBLE);
        }
    }
    /**
     * Starts with all bits set, so hasPendingBindings is true from construction; the constructor's
     * invalidateAll then replaces the value with 0x4.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
