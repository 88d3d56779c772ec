/*
 * Holds forty integer attribute identifiers as static fields, each set to the number that appears
 * in its own name, so attr2130969117 holds 2130969117. The fields are public and not final. Any
 * code can reassign them, and every reader then sees the new value. They are not compile-time
 * constants either, so each use reads the field at run time instead of having the number inlined.
 */
package app.resources;

/**
 * Abstract and holding only static fields, so it is never instantiated and serves purely as a
 * holder. Every value here except attr2130969331 also occurs in StyleableIds.attrSet13; for
 * example, attr2130968580 sits at attrSet13[4].
 */
public abstract class AttrIds {
    public static int attr2130969117 = 2130969117;
    public static int attr2130969126 = 2130969126;
    public static int attr2130969312 = 2130969312;
    public static int attr2130969331 = 2130969331;
    public static int attr2130969475 = 2130969475;
    public static int attr2130969476 = 2130969476;
    public static int attr2130969674 = 2130969674;
    public static int attr2130969732 = 2130969732;
    public static int attr2130969734 = 2130969734;
    public static int attr2130969780 = 2130969780;
    public static int attr2130969849 = 2130969849;
    public static int attr2130969910 = 2130969910;
    public static int attr2130970063 = 2130970063;
    public static int attr2130970064 = 2130970064;
    public static int attr2130968580 = 2130968580;
    public static int attr2130968581 = 2130968581;
    public static int attr2130968583 = 2130968583;
    public static int attr2130968587 = 2130968587;
    public static int attr2130968588 = 2130968588;
    public static int attr2130968602 = 2130968602;
    public static int attr2130968604 = 2130968604;
    public static int attr2130968606 = 2130968606;
    public static int attr2130968609 = 2130968609;
    public static int attr2130968610 = 2130968610;
    public static int attr2130968627 = 2130968627;
    public static int attr2130968628 = 2130968628;
    public static int attr2130968629 = 2130968629;
    public static int attr2130968654 = 2130968654;
    public static int attr2130968751 = 2130968751;
    public static int attr2130968828 = 2130968828;
    public static int attr2130968839 = 2130968839;
    public static int attr2130968897 = 2130968897;
    public static int attr2130968917 = 2130968917;
    public static int attr2130968919 = 2130968919;
    public static int attr2130968920 = 2130968920;
    public static int attr2130968921 = 2130968921;
    public static int attr2130968961 = 2130968961;
    public static int attr2130968964 = 2130968964;
    public static int attr2130968990 = 2130968990;
    public static int attr2130969083 = 2130969083;
}
