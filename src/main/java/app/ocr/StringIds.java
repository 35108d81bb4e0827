package app.ocr;

import com.galratra.android.R;

/**
 * String resource ids. The fields are static but not final, so they are not compile-time constants
 * and each use reads the current value.
 */
public abstract class StringIds {

    public static int cameraNotAvailableTitle = R.string.plugins_camera_not_available_title;

    public static int cameraNotAvailable = R.string.plugins_camera_not_available;

    public static int unableToReadCheckTitle = R.string.plugins_unable_to_read_check_title;

    public static int enableCameraTitle = R.string.plugins_enable_camera_title;

    public static int cameraAccessDisabled = R.string.plugins_camera_access_disabled;

    public static int stringResA = 2132017167;
    public static int stringResB = 2132017234;
    public static int stringResC = 2132017266;
    public static int stringResD = 2132017267;
    public static int stringResE = 2132017268;
    public static int stringResF = 2132017368;
    public static int stringResG = 2132017375;
    public static int stringResH = 2132017502;
    public static int stringResI = 2132017503;
    public static int stringResJ = 2132017504;
    public static int stringResK = 2132018092;
    public static int stringResL = 2132018430;
    public static int stringResM = 2132018473;
    public static int stringResN = 2132018476;
    public static int stringResO = 2132018509;
}
