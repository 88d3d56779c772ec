/*
 * Base for read-only multimaps that keep a map from each key to an immutable collection of its
 * values, plus a precomputed total value count. Every mutator throws
 * UnsupportedOperationException, so the state set in the constructor never changes. The entries
 * and values views wrap this multimap and walk the key map in its own order, draining each key's
 * collection in turn. Their size comes from the stored count rather than from counting.
 */
package app.multimap;

import j$.util.Objects;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public abstract class ImmutableMultimapBase extends AbstractMultimap implements Serializable {
    /**
     * Maps each key to the immutable collection of that key's values; the iteration order of this
     * map fixes the order of entries and values.
     */
    final transient ImmutableMap map;
    /**
     * Total number of key-value pairs across all collections. It is supplied by the creator and
     * returned by size() without recounting, so it must match the map's contents.
     */
    final transient int size;

    ImmutableMultimapBase(ImmutableMap map, int size) {
        this.map = map;
        this.size = size;
    }

    @Override
    public final void clear() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean containsKey(Object key) {
        // Null is rejected here before delegating, so a null key answers false without reaching
        // the map lookup.
        return key != null && super.containsKey(key);
    }

    @Override
    Map createAsMap() {
        throw new AssertionError("should never be called");
    }

    @Override
    Set createKeySet() {
        throw new AssertionError("unreachable");
    }

    @Override
    public ImmutableMap getMap() {
        return this.map;
    }

    @Override
    ImmutableCollection createEntries() {
        return new EntriesView(this);
    }

    @Override
    ImmutableCollection createValues() {
        return new ValuesView(this);
    }

    @Override
    UnmodifiableIterator entryIterator() {
        // Flattens key-to-collection pairs into single entries; for {a=[1,2], b=[3]} it yields
        // (a,1), (a,2), (b,3). hasNext counts an unread key as a remaining element, so this relies
        // on every key mapping to a non-empty collection.
        return new UnmodifiableIterator() {
            final Iterator entries = ImmutableMultimapBase.this.map.entrySet().unmodifiableIterator();
            // Key of the collection currently being drained; it is set before the first entry is
            // built.
            Object currentKey = null;
            Iterator currentValues = Iterators.emptyIterator();

            @Override
            public boolean hasNext() {
                return this.currentValues.hasNext() || this.entries.hasNext();
            }

            @Override
            public Map.Entry next() {
                // Moves to the next key only once the current key's values are used up; the empty
                // starting iterator forces this on the first call.
                if (!this.currentValues.hasNext()) {
                    Map.Entry<Object, ImmutableCollection> entry = (Map.Entry)this.entries.next();
                    this.currentKey = entry.getKey();
                    this.currentValues = ((ImmutableCollection)entry.getValue()).unmodifiableIterator();
                }
                Objects.requireNonNull(this.currentKey);
                return Entries.immutableEntry(this.currentKey, this.currentValues.next());
            }
        };
    }

    @Override
    UnmodifiableIterator valueIterator() {
        // Same flattening as entryIterator but without keys, reading the map's value collections
        // one after another.
        return new UnmodifiableIterator() {
            Iterator outerValues = ImmutableMultimapBase.this.map.values().unmodifiableIterator();
            Iterator currentValues = Iterators.emptyIterator();

            @Override
            public boolean hasNext() {
                return this.currentValues.hasNext() || this.outerValues.hasNext();
            }

            @Override
            public Object next() {
                if (!this.currentValues.hasNext()) {
                    this.currentValues = ((ImmutableCollection)this.outerValues.next()).unmodifiableIterator();
                }
                return this.currentValues.next();
            }
        };
    }

    @Override
    public final boolean put(Object key, Object value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ImmutableCollection values() {
        return (ImmutableCollection)super.values();
    }

    @Override
    public final boolean remove(Object key, Object value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int size() {
        return size;
    }

    /**
     * Shared state for subclass builders: a mutable map collecting values per key, and key and
     * value comparators that stay null unless set.
     */
    public abstract static class Builder {
        final Map map = Maps.newMap();
        Comparator keyComparator;
        Comparator valueComparator;
    }

    private static class EntriesView extends ImmutableCollection {
        final ImmutableMultimapBase multimap;

        EntriesView(ImmutableMultimapBase multimap) {
            this.multimap = multimap;
        }

        @Override
        public boolean contains(Object object) {
            // Anything that is not a Map.Entry is never contained; entries are checked pair-wise
            // through the multimap's containsEntry.
            if (object instanceof Map.Entry) {
                Map.Entry<?, ?> entry = (Map.Entry)object;
                return this.multimap.containsEntry(entry.getKey(), entry.getValue());
            }
            return false;
        }

        protected boolean isPartialView() {
            throw new AbstractMethodError();
        }

        @Override
        public int size() {
            return this.multimap.size();
        }

        @Override
        public Iterator iterator() {
            return unmodifiableIterator();
        }

        @Override
        public UnmodifiableIterator unmodifiableIterator() {
            return this.multimap.entryIterator();
        }
    }

    private static final class ValuesView extends ImmutableCollection {
        private final transient ImmutableMultimapBase multimap;

        ValuesView(ImmutableMultimapBase multimap) {
            this.multimap = multimap;
        }

        /**
         * Copies each key's collection back to back, and each inner copyInto returns the next free
         * index, which becomes the start of the next copy. With offset 0 and collections of sizes
         * 2 and 1, copies land at indexes 0-1 and then 2, and 3 is returned.
         */
        @Override
        int copyInto(Object[] dst, int offset) {
            Iterator iterator = this.multimap.map.values().unmodifiableIterator();
            int i;
            for (i = offset; iterator.hasNext(); i = ((ImmutableCollection) iterator.next()).copyInto(dst, i)) ;
            return i;
        }

        @Override
        public boolean contains(Object object) {
            // Linear scan over every key's collection until one of them contains the object.
            Iterator iterator = this.multimap.map.values().unmodifiableIterator();
            while (iterator.hasNext()) {
                if (((ImmutableCollection) iterator.next()).contains(object)) {
                    return true;
                }
            }
            return false;
        }

        protected boolean isPartialView() {
            throw new AbstractMethodError();
        }

        @Override
        public int size() {
            return this.multimap.size();
        }

        @Override
        public Iterator iterator() {
            return unmodifiableIterator();
        }

        @Override
        public UnmodifiableIterator unmodifiableIterator() {
            return this.multimap.valueIterator();
        }
    }
}
