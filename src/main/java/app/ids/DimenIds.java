/*
 * Holds resource ids as mutable public static ints: dimenA to dimenK are literal values, and the
 * remaining fields copy R.anim entries at class initialization.
 */
package app.ids;

public abstract class DimenIds {
    public static int dimenA = 2130771996;
    public static int dimenB = 2130771997;
    public static int dimenC = 2130771998;
    public static int dimenD = 2130771999;
    public static int dimenE = 2130772002;
    public static int dimenF = 2130772018;
    public static int dimenG = 2130772019;
    public static int dimenH = 2130772020;
    public static int dimenI = 2130772021;
    public static int dimenJ = 2130772022;
    public static int dimenK = 2130772023;
    /**
     * enter and enterAnimation copy the same R.anim.fragment_enter, and exit and exitAnimation
     * copy R.anim.fragment_exit, so each pair starts equal.
     */
    public static int enter = R.anim.fragment_enter;
    public static int enterAnim = R.anim.slide_in_right;
    public static int enterAnimReverse = R.anim.slide_in_left;
    public static int enterAnimation = R.anim.fragment_enter;
    public static int exit = R.anim.fragment_exit;
    public static int exitAnim = R.anim.slide_out_left;
    public static int exitAnimReverse = R.anim.slide_out_right;
    public static int exitAnimation = R.anim.fragment_exit;
}
