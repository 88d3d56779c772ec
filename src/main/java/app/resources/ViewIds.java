package app.resources;

/**
 * Each value repeats the number in its name. The fields are static but not final, so they are not
 * compile-time constants and any assignment is seen everywhere.
 */
public abstract class ViewIds {
    public static int id2131362960 = 2131362960;
    public static int id2131362961 = 2131362961;
    public static int id2131363001 = 2131363001;
    public static int id2131363020 = 2131363020;
    public static int id2131363028 = 2131363028;
    public static int id2131363051 = 2131363051;
    public static int id2131363106 = 2131363106;
    public static int id2131363107 = 2131363107;
    public static int id2131363197 = 2131363197;
    public static int id2131363199 = 2131363199;
    public static int id2131363209 = 2131363209;
    public static int id2131363220 = 2131363220;
    /**
     * The list is not in numeric order; from here on the values are smaller than those above.
     */
    public static int id2131361894 = 2131361894;
    public static int id2131361895 = 2131361895;
    public static int id2131361896 = 2131361896;
    public static int id2131361899 = 2131361899;
    public static int id2131361900 = 2131361900;
    public static int id2131361902 = 2131361902;
    public static int id2131361907 = 2131361907;
    public static int id2131361909 = 2131361909;
    public static int id2131361910 = 2131361910;
    public static int id2131361913 = 2131361913;
    public static int id2131361929 = 2131361929;
    public static int id2131362007 = 2131362007;
    public static int id2131362156 = 2131362156;
    public static int id2131362161 = 2131362161;
    public static int id2131362175 = 2131362175;
    public static int id2131362176 = 2131362176;
    public static int id2131362200 = 2131362200;
    public static int id2131362201 = 2131362201;
    public static int id2131362356 = 2131362356;
    public static int id2131362413 = 2131362413;
    public static int id2131362436 = 2131362436;
    public static int id2131362451 = 2131362451;
    public static int id2131362611 = 2131362611;
    public static int id2131362659 = 2131362659;
    public static int id2131362849 = 2131362849;
    public static int id2131362959 = 2131362959;
}
