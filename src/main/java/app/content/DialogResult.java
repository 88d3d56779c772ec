/*
 * Enumerates four dialog outcomes: OK, CANCEL, CLOSE and UPGRADE.
 */
package app.content;

public enum DialogResult {
    OK,
    CANCEL,
    CLOSE,
    UPGRADE;
}
