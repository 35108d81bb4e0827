package com.galratra.android;

/**
 * The string resources that stand in for a localization key when the downloaded translations
 * lack it (LocalizationManager.getResourceString's default).
 */
public abstract class LocalizationKeys {

    // Fingerprint sign-in dialog (biometric/FingerprintAuthDialog).
    public static int touchSensor = R.string.login_touch_sensor;
    public static int newFingerprintEnrolled = R.string.login_new_fingerprint_enrolled;
    public static int fingerprintLogin = R.string.login_fingerprint_login;
    public static int fingerprintDialogueDescription = R.string.login_fingerprint_dialogue_description;
    public static int cancel = R.string.cancel;
    public static int enterPassword = R.string.login_enter_password;
}
