package app.resources;

/**
 * The type Drawable res.
 */
public abstract class DrawableRes {

    /**
     * The constant iconPlaceholder.
     */
    public static int iconPlaceholder=2131230981;

    /**
     * The constant iconError.
     */
    public static int iconError=2131230982;

    /**
     * The constant iconSuccess.
     */
    public static int iconSuccess=2131230987;

    /**
     * The constant iconWarning.
     */
    public static int iconWarning=2131230991;

    /**
     * The constant iconInfo.
     */
    public static int iconInfo=2131230996;
}
