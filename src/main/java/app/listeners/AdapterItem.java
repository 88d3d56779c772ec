package app.listeners;

/**
 * Marks a model that list adapters show as an item.
 */
public interface AdapterItem {
}
