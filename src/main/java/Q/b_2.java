/*
 * Keeps an f_2 adapter in step with a LifecycleOwner. The constructor calls o() or y() to match
 * the owner's current state, then registers for events. After that, ON_START calls o(), ON_STOP
 * calls y(), and on API 24+ ON_PAUSE/ON_RESUME call i(false)/i(true). t() suspends the start/stop
 * handling and w() lifts it again. The lock n serializes start/stop, the r flag and every use of
 * the adapter's H() list.
 */
package Q;

import G.f_2;

import android.os.Build;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import app.util2.A0_2;
import app.util2.i_2;
import app.util2.p_2;

public final class b_2 implements LifecycleObserver, i_2 {
    private final f_2 p;

    private final LifecycleOwner o;

    /**
     * Lock object only; a(), q(), onPause and onResume call the adapter without taking it.
     */
    private final Object n = new Object();

    // never set in this class; when true, lifecycle start/stop is ignored
    private boolean s = false;

    // set by t() and cleared by w(); while true, lifecycle start/stop is ignored
    private boolean r = false;

    /**
     * Volatile so it can be read without the lock. It becomes true only after onStart passes its
     * r/s check and false only after onStop does. The constructor leaves it false even when it
     * calls o().
     */
    private volatile boolean q = false;

    /**
     * The adapter is set from the current state before addObserver, because afterwards the
     * registry replays the missed events. For an owner already RESUMED, onStart may therefore call
     * o() a second time.
     */
    b_2(LifecycleOwner lifecycleOwner, f_2 adapter) {
        this.o = lifecycleOwner;
        this.p = adapter;
        if (lifecycleOwner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            adapter.o();
        } else {
            adapter.y();
        }
        lifecycleOwner.getLifecycle().addObserver(this);
    }

    /**
     * Any f_2.a_2 thrown by e propagates to the caller, and the lock is released on the way out.
     */
    void c(Collection<A0_2> collection) throws f_2.a_2 {
        synchronized (this.n) {
            this.p.e(collection);
        }
    }

    public f_2 o() {
        return this.p;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(LifecycleOwner lifecycleOwner) {
        synchronized (this.n) {
            f_2 adapter = this.p;
            // Hands the adapter's own current H() list back to X.
            adapter.X(adapter.H());
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause(LifecycleOwner lifecycleOwner) {
        // Below API 24 pause and resume change nothing here.
        if (Build.VERSION.SDK_INT >= 24) {
            this.p.i(false);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume(LifecycleOwner lifecycleOwner) {
        if (Build.VERSION.SDK_INT >= 24) {
            this.p.i(true);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart(LifecycleOwner lifecycleOwner) {
        synchronized (this.n) {
            if (!this.r && !this.s) {
                this.p.o();
                this.q = true;
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop(LifecycleOwner lifecycleOwner) {
        synchronized (this.n) {
            if (!this.r && !this.s) {
                this.p.y();
                this.q = false;
            }
        }
    }

    public LifecycleOwner p() {
        LifecycleOwner owner;
        synchronized (this.n) {
            owner = this.o;
        }
        return owner;
    }

    @Override
    public p_2 a() {
        return this.p.a();
    }

    p_2 q() {
        return this.p.E();
    }

    /**
     * The view is made under the lock but read after release, so later changes to the list behind
     * H() show through it.
     */
    public List<A0_2> r() {
        List<A0_2> unmodifiableList;
        synchronized (this.n) {
            unmodifiableList = Collections.unmodifiableList(this.p.H());
        }
        return unmodifiableList;
    }

    public boolean s(A0_2 useCase) {
        boolean contains;
        synchronized (this.n) {
            contains = this.p.H().contains(useCase);
        }
        return contains;
    }

    public void w() {
        synchronized (this.n) {
            if (this.r) {
                this.r = false;
                // If the owner is below STARTED, nothing runs now and the next ON_START calls o().
                if (this.o.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    onStart(this.o);
                }
            }
        }
    }

    void u(Collection<A0_2> collection) {
        synchronized (this.n) {
            // For input [A, B] and H() = [B, C], X receives [B]; duplicates of B in the input
            // survive retainAll.
            ArrayList arrayList = new ArrayList(collection);
            arrayList.retainAll(this.p.H());
            this.p.X(arrayList);
        }
    }

    public void t() {
        synchronized (this.n) {
            if (!this.r) {
                // onStop must run before r is set, because onStop skips its work while r is true.
                // A second t() while r is still set does nothing.
                onStop(this.o);
                this.r = true;
            }
        }
    }

    void v() {
        synchronized (this.n) {
            f_2 adapter = this.p;
            adapter.X(adapter.H());
        }
    }
}
