/*
 * Declares an empty public class with no fields or methods.
 */
package app.relay;

public class RelayMarker { }
