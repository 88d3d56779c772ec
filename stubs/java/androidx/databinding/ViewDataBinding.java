// Stand-in for androidx.databinding.ViewDataBinding (databinding-runtime is not served on Maven Central):
// the base of the app's generated bindings. It maps a layout's tagged and id'd views into the bindings
// array, observes the LiveData fields a binding reads while its lifecycle owner is started, and runs the
// binding's executeBindings on the main thread when something changed.
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

/**
 * Posts executeBindings through a main-thread Handler whenever a rebind is needed, while the
 * library schedules it on a Choreographer frame callback.
 */
public abstract class ViewDataBinding extends BaseObservable {
    private static final String BINDING_TAG_PREFIX = "binding_";

    private final View root;
    private final LiveData<?>[] observed;
    private final Observer<?>[] observers;
    private LifecycleOwner lifecycleOwner;
    private boolean pendingRebind;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable rebind = this::executePendingBindings;

    public static class IncludedLayouts {
        public final String[][] layouts;
        public final int[][] indexes;
        public final int[][] layoutIds;

        public IncludedLayouts(int bindingCount) {
            layouts = new String[bindingCount][];
            indexes = new int[bindingCount][];
            layoutIds = new int[bindingCount][];
        }
    }

    /**
     * bindingComponent is dropped here; the library keeps it for the binding's adapters.
     */
    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        this.root = root;
        this.observed = new LiveData<?>[localFieldCount];
        this.observers = new Observer<?>[localFieldCount];
    }

    public View getRoot() {
        return root;
    }

    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    public abstract boolean setVariable(int variableId, Object value);

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    protected abstract void executeBindings();

    public void setLifecycleOwner(LifecycleOwner owner) {
        lifecycleOwner = owner;
        for (int i = 0; i < observed.length; i++) {
            LiveData<?> liveData = observed[i];
            if (liveData != null) {
                observed[i] = null;
                updateLiveDataRegistration(i, liveData);
            }
        }
        if (pendingRebind) {
            pendingRebind = false;
            requestRebind();
        }
    }

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    protected void requestRebind() {
        if (lifecycleOwner != null && !lifecycleOwner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            pendingRebind = true;
            if (lifecycleOwner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
                lifecycleOwner.getLifecycle().addObserver((androidx.lifecycle.LifecycleEventObserver) (source, event) -> {
                    if (event == Lifecycle.Event.ON_START && pendingRebind) {
                        pendingRebind = false;
                        requestRebind();
                    }
                });
            }
            return;
        }
        handler.removeCallbacks(rebind);
        handler.post(rebind);
    }

    public void executePendingBindings() {
        handler.removeCallbacks(rebind);
        if (hasPendingBindings()) {
            executeBindings();
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    protected boolean updateLiveDataRegistration(int localFieldId, LiveData<?> liveData) {
        LiveData<?> old = observed[localFieldId];
        if (old == liveData) {
            return false;
        }
        if (old != null && observers[localFieldId] != null) {
            ((LiveData) old).removeObserver(observers[localFieldId]);
        }
        observed[localFieldId] = liveData;
        observers[localFieldId] = null;
        if (liveData != null && lifecycleOwner != null) {
            Observer<Object> observer = value -> {
                if (onFieldChange(localFieldId, liveData, 0)) {
                    requestRebind();
                }
            };
            observers[localFieldId] = observer;
            ((LiveData) liveData).observe(lifecycleOwner, observer);
        }
        return true;
    }

    /**
     * Sets the view's plain tag, replacing any tag it had, whereas the library stores the binding
     * under its own dataBinding tag key.
     */
    protected void setRootTag(View view) {
        view.setTag(this);
    }

    public static boolean safeUnbox(Boolean value) {
        return value != null && value;
    }

    public static int safeUnbox(Integer value) {
        return value == null ? 0 : value;
    }

    @SuppressWarnings("unchecked")
    protected static <T extends ViewDataBinding> T inflateInternal(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent, Object bindingComponent) {
        return DataBindingUtil.inflate(inflater, layoutId, parent, attachToParent, (DataBindingComponent) bindingComponent);
    }

    protected static ViewDataBinding bind(Object bindingComponent, View view, int layoutId) {
        return DataBindingUtil.bind((DataBindingComponent) bindingComponent, view, layoutId);
    }

    /** The views of a layout in binding order: tagged views by the index in their tag, the others by their id. */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings, IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        // The includes argument is ignored, so included layouts get no binding of their own,
        // unlike the library.
        mapBindings(root, bindings, viewsWithIds);
        return bindings;
    }

    private static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds) {
        Object tag = view.getTag();
        int index = -1;
        if (tag instanceof String) {
            String text = (String) tag;
            if (text.startsWith("layout/") || text.startsWith(BINDING_TAG_PREFIX)) {
                index = Integer.parseInt(text.substring(text.lastIndexOf('_') + 1));
            }
        }
        if (index < 0 && viewsWithIds != null && view.getId() != View.NO_ID) {
            index = viewsWithIds.get(view.getId(), -1);
        }
        if (index >= 0 && index < bindings.length && bindings[index] == null) {
            bindings[index] = view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapBindings(group.getChildAt(i), bindings, viewsWithIds);
            }
        }
    }
}
