/*
 * A set whose elements are the keys of a PersistentHashMap, which holds all of the state.
 * Single-element add and remove succeed when the map's key call returns a non-negative result.
 * Bulk add, remove and retain first call checkIsMutable on the map, then reuse the
 * element-by-element defaults of AbstractMutableSet. build finishes the map and hands back either
 * this set or a shared empty instance.
 */
package collections;

import kotlin.collections.AbstractMutableSet;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.markers.KMutableSet;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public final class ImmutableSet extends AbstractMutableSet implements Set, Serializable, KMutableSet {
    /**
     * Shared instance that build returns for any empty set; it wraps the map's companion empty
     * value.
     */
    private static final ImmutableSet emptySet = new ImmutableSet(PersistentHashMap.Companion.getEmpty());
    private final PersistentHashMap backing;
    private static final ConstructorMarker constructorMarker = new ConstructorMarker((DefaultConstructorMarker) null);

    private static final class ConstructorMarker {
        public ConstructorMarker(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private ConstructorMarker() {
        }
    }

    public ImmutableSet(PersistentHashMap persistentHashMap) {
        Intrinsics.checkNotNullParameter(persistentHashMap, "backing");
        this.backing = persistentHashMap;
    }

    @Override
    public int getSize() {
        return this.backing.size();
    }

    @Override
    public boolean add(Object obj) {
        return this.backing.addKey(obj) >= 0;
    }

    @Override
    public boolean addAll(Collection collection) {
        Intrinsics.checkNotNullParameter(collection, "elements");
        this.backing.checkIsMutable();
        return super.addAll(collection);
    }

    @Override
    public void clear() {
        this.backing.clear();
    }

    @Override
    public boolean contains(Object obj) {
        return this.backing.containsKey(obj);
    }

    @Override
    public boolean isEmpty() {
        return this.backing.isEmpty();
    }

    @Override
    public Iterator iterator() {
        return this.backing.keysIterator();
    }

    @Override
    public boolean remove(Object obj) {
        return this.backing.removeKey(obj) >= 0;
    }

    @Override
    public boolean removeAll(Collection collection) {
        Intrinsics.checkNotNullParameter(collection, "elements");
        this.backing.checkIsMutable();
        return super.removeAll(collection);
    }

    @Override
    public boolean retainAll(Collection collection) {
        Intrinsics.checkNotNullParameter(collection, "elements");
        this.backing.checkIsMutable();
        return super.retainAll(collection);
    }

    public final Set build() {
        this.backing.build();
        // An empty set returns emptySet rather than this, so every empty result of build is the
        // same object.
        return size() > 0 ? this : emptySet;
    }

    public ImmutableSet() {
        this(new PersistentHashMap());
    }
}
