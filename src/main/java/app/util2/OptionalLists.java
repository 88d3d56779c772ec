/*
 * Returns an unmodifiable one-element list; a null element throws NullPointerException.
 */
package app.util2;

import java.util.List;

public abstract class OptionalLists {

  public static List singletonList(Object element) {
    return ImmutableLists.toImmutableList(new Object[]{element});
  }
}
