/*
 * Enumerates eleven crew roles, from ACTOR through SCREENWRITER, without extra data.
 */
package app.content;

public enum CrewRole {
    ACTOR,
    DIRECTOR,
    WRITER,
    COMMENTARY,
    PRESENTER,
    PRODUCER,
    GUEST,
    CAMERA,
    EDITOR,
    MUSIC,
    SCREENWRITER
}
