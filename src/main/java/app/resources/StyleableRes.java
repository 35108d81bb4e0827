package app.resources;

/**
 * The type Styleable res.
 */
public abstract class StyleableRes {
    /**
     * The Default flag.
     */
    public static int defaultFlag=1;

    /**
     * The Primary attrs.
     */
    public static int[] primaryAttrs=new int[]{
            2130968824,
            2130969267,
            2130969268,
    };

    /**
     * The Secondary attrs.
     */
    public static int[] secondaryAttrs=new int[]{
            2130968748,
            2130968901,
            2130969798,
    };

    /**
     * The constant counter.
     */
    public static int counter=0;

}
