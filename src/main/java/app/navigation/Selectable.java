/*
 * Lets an object report whether it can be selected.
 */
package app.navigation;

public interface Selectable {
    boolean isSelectable();
}
