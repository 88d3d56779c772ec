package app.ids;

/**
 * Resource ids read by name; each field is valued from the generated R.
 */
public abstract class AnimIds {
    public static int enterAnim = R.anim.fragment_enter;
    public static int exitAnim = R.anim.fragment_exit;
    public static int player_exit = R.anim.player_exit;
}
