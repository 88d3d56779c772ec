/*
 * Untyped one-argument function from object to object.
 */
package app.functional;

public interface Function {
    Object apply(Object object);
}
