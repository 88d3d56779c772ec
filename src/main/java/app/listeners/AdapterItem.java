package app.listeners;

/**
 * Marks a model that can stand as a row in a delegate-driven list.
 */
public interface AdapterItem {
}
