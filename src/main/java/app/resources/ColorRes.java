package app.resources;

/**
 * The type Color res.
 */
public abstract class ColorRes {

    /**
     * The constant colorPrimary.
     */
    public static int colorPrimary=2131100878;


    /**
     * The constant colorAccent.
     */
    public static int colorAccent=2131100883;

    /**
     * The constant colorSurface.
     */
    public static int colorSurface=2131100888;
}
