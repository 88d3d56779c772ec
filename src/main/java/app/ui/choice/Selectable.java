/*
 * Declares how choice items compare: identity, rank ordering and content equality.
 */
package app.ui.choice;

public interface Selectable {
    boolean isSameItem(Selectable other);

    int rank(Selectable other);

    boolean isContentSame(Selectable other);
}
