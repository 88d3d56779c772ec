/*
 * Binds the video info fragment's layout. The static table maps each view id to its slot in the
 * bindings array. The constructor walks the inflated root to fill that array and passes the views
 * to the superclass fields. The dirty-flag methods drive the rebind cycle. No binding variables or
 * observed fields are handled, so setVariable, onFieldChange and executeBindings change no views;
 * executeBindings only clears the flags.
 */
package co.cytero.videoapp.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import co.cytero.videoapp.R;

public class FragmentVideoInfoBindingImpl extends FragmentVideoInfoBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Slot 0 is the root LinearLayout, which has no entry here; slots 1 to 21 hold the views
        // with ids, so the size of 22 passed to mapBindings must cover the highest slot plus one.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.progress, 1);
        sViewsWithIds.put(R.id.infoScrollLt, 2);
        sViewsWithIds.put(R.id.baseLt, 3);
        sViewsWithIds.put(R.id.name, 4);
        sViewsWithIds.put(R.id.genre, 5);
        sViewsWithIds.put(R.id.horizontalInfoLt, 6);
        sViewsWithIds.put(R.id.subtitle, 7);
        sViewsWithIds.put(R.id.durationLabel, 8);
        sViewsWithIds.put(R.id.duration, 9);
        sViewsWithIds.put(R.id.liveLabel, 10);
        sViewsWithIds.put(R.id.live, 11);
        sViewsWithIds.put(R.id.publishedLabel, 12);
        sViewsWithIds.put(R.id.published, 13);
        sViewsWithIds.put(R.id.topBarrier, 14);
        sViewsWithIds.put(R.id.description, 15);
        sViewsWithIds.put(R.id.directedByLabel, 16);
        sViewsWithIds.put(R.id.directedBy, 17);
        sViewsWithIds.put(R.id.creatorsLabel, 18);
        sViewsWithIds.put(R.id.creators, 19);
        sViewsWithIds.put(R.id.castLabel, 20);
        sViewsWithIds.put(R.id.cast, 21);
    }
    @NonNull
    private final LinearLayout mboundView0;

    public FragmentVideoInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 22-entry array, with index 0 for the root and each id's view at its
        // slot from sViewsWithIds, which the private constructor then casts by position.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private FragmentVideoInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass takes the views in its own parameter order, not slot order, so each cast
        // index must match the table; for example bindings[3] is the ConstraintLayout registered
        // for baseLt. The 0 is the count of observed local fields, matching the empty switch in
        // onFieldChange.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (co.cytero.videoapp.ui.view.CyteroTextView) bindings[21]
            , (co.cytero.videoapp.ui.view.CyteroTextView) bindings[20]
            , (co.cytero.videoapp.ui.view.CyteroTextView) bindings[19]
            , (co.cytero.videoapp.ui.view.CyteroTextView) bindings[18]
            , (co.cytero.videoapp.ui.view.CyteroTextView) bindings[15]
            , (co.cytero.videoapp.ui.view.CyteroTextView) bindings[17]
            , (co.cytero.videoapp.ui.view.CyteroTextView) bindings[16]
            , (co.cytero.videoapp.ui.view.CyteroTextView) bindings[9]
            , (co.cytero.videoapp.ui.view.CyteroTextView) bindings[8]
            , (co.cytero.videoapp.ui.view.CyteroTextView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (android.widget.ScrollView) bindings[2]
            , (co.cytero.videoapp.ui.view.CyteroTextView) bindings[11]
            , (co.cytero.videoapp.ui.view.CyteroTextView) bindings[10]
            , (co.cytero.videoapp.ui.view.CyteroTextView) bindings[4]
            , (android.widget.ProgressBar) bindings[1]
            , (co.cytero.videoapp.ui.view.CyteroTextView) bindings[13]
            , (co.cytero.videoapp.ui.view.CyteroTextView) bindings[12]
            , (android.widget.RelativeLayout) bindings[7]
            , (androidx.constraintlayout.widget.Barrier) bindings[14]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // The root's layout tag is cleared, then setRootTag stores this binding on the root so the
        // binding can be found from the view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marking everything dirty queues the first rebind of a new binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is set here; executeBindings never looks at which bits are set, only
                // takes and clears them.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reading under the same lock as invalidateAll and executeBindings reports a pending
            // rebind until executeBindings has taken the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any variable id without storing the value.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and zeroed under the lock, so an invalidation arriving during
            // the batch sets them again and schedules another rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
    }
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
