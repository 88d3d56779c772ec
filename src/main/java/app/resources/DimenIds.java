/*
 * Holds nine integer dimension identifiers as public, non-final static fields of an abstract
 * holder, each set to the number in its own name, as dimen2131165206 holds 2131165206.
 */
package app.resources;

public abstract class DimenIds {
    public static int dimen2131165206 = 2131165206;
    public static int dimen2131165207 = 2131165207;
    public static int dimen2131165243 = 2131165243;
    public static int dimen2131165244 = 2131165244;
    public static int dimen2131165245 = 2131165245;
    public static int dimen2131166287 = 2131166287;
    public static int dimen2131166288 = 2131166288;
    public static int dimen2131166290 = 2131166290;
    public static int dimen2131166291 = 2131166291;
}
