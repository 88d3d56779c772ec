package co.cytero.common.data;

/**
 * What a video's url says about playing it: a real stream, or one of the placeholders that
 * PrepareManager puts in place of a url the API refused.
 */
public enum UrlCheckState {
    CORRECT,
    UNPLAYBLE,
    PRIVATE,
    GEOBLOCKING
}
