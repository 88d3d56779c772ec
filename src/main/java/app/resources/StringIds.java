package app.resources;

/**
 * Each value equals the number in its name. The fields are not final, so assignments at run time
 * change what every reader gets.
 */
public abstract class StringIds {
    public static int string2131953685 = 2131953685;
    public static int string2131953688 = 2131953688;
    public static int string2131953689 = 2131953689;
    public static int string2131953690 = 2131953690;
    public static int string2131953691 = 2131953691;
    public static int string2131953692 = 2131953692;
    public static int string2131953693 = 2131953693;
    public static int string2131953694 = 2131953694;
    public static int string2131953695 = 2131953695;
    public static int string2131953696 = 2131953696;
    public static int string2131953697 = 2131953697;
    public static int string2131953698 = 2131953698;
    public static int string2131953699 = 2131953699;
    public static int string2131953700 = 2131953700;
    public static int string2131953701 = 2131953701;
    public static int string2131953708 = 2131953708;
    public static int string2131953709 = 2131953709;
}
