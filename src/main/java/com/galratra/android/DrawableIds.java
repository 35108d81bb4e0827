package com.galratra.android;

/**
 * Holds drawable ids with type byte 0x15: 0x7f150000 = 2132082688, plus 3 gives 2132082691.
 */
public abstract class DrawableIds {

    // The transfer form's comment card (SelraTorItemBinding): with and without an error.
    public static int errorBackground = R.drawable.transfer_error_background;
    public static int defaultBackground = R.drawable.transfer_default_background;

    public static int drawable7f150003 = 2132082691;

    public static int drawable7f150139 = 2132083001;

    public static int drawable7f150199 = 2132083097;

    public static int drawable7f15019c = 2132083100;
}
