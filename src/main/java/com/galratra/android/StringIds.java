package com.galratra.android;

/**
 * Holds string ids with type byte 0x0f: 0x7f0f0000 = 2131689472, plus 2 gives 2131689474.
 */
public abstract class StringIds {

    public static int cameraNotAvailableTitle = R.string.plugins_camera_not_available_title;

    public static int cameraNotAvailable = R.string.plugins_camera_not_available;

    public static int unableToReadCheckTitle = R.string.plugins_unable_to_read_check_title;

    public static int enableCameraTitle = R.string.plugins_enable_camera_title;

    public static int cameraAccessDisabled = R.string.plugins_camera_access_disabled;

    public static int string7f0f0002 = 2131689474;

    public static int string7f0f0003 = 2131689475;

    public static int string7f0f0004 = 2131689476;

    public static int string7f0f0007 = 2131689479;

    public static int string7f0f0009 = 2131689481;

    public static int string7f0f000b = 2131689483;
}
