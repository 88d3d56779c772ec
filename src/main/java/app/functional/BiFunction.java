/*
 * Untyped two-argument function that takes two objects and returns one.
 */
package app.functional;

public interface BiFunction {
    Object apply(Object object, Object object2);
}
