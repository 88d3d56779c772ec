package app.util2;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Copies the elements into an unmodifiable list, rejecting null elements.
 */
public abstract class ImmutableLists {

        public static List toImmutableList(Object[] elements) {
            ArrayList list = new ArrayList<>(elements.length);
            for (Object e : elements) {
                // A null at any index throws, so no list is returned.
                list.add(Objects.requireNonNull(e));
            }
            // The result holds a copy, so later writes to the array don't show in it.
            return Collections.unmodifiableList(list);
        }
}
