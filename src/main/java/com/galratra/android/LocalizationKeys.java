/*
 * Holds string resource ids in static fields, grouped by the screen that reads them: the
 * fingerprint sign-in dialog first, then the time clock screens. Each field copies an id from the
 * generated R class. The fields are not final, so Java does not inline them as constants: callers
 * read the current value at run time, and any code could reassign one.
 */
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
    /**
     * Points to the shared cancel string rather than a login-specific one, so other screens using
     * it show the same text.
     */
    public static int cancel = R.string.cancel;
    public static int enterPassword = R.string.login_enter_password;

    // Time clock screens.
    public static int attestationRequiredField = R.string.attestationRequiredField;
    /**
     * Time clock ids follow in alphabetical order by field name.
     */
    public static int home = R.string.home;
    public static int loading = R.string.loading;
    public static int offline_transfer_create_qr_nfc = R.string.offline_transfer_create_qr_nfc;
    public static int offline_transfer_qr_code = R.string.offline_transfer_qr_code;
    public static int offline_transfer_recents = R.string.offline_transfer_recents;
    public static int offline_transfer_scan = R.string.offline_transfer_scan;
    public static int offline_transfer_title = R.string.offline_transfer_title;
    public static int offline_transfer_transfer_description = R.string.offline_transfer_transfer_description;
    /**
     * Holds the same id as ok in StringResource.
     */
    public static int ok = R.string.ok;
    public static int policyAcknowledgmentNotReceived = R.string.policyAcknowledgmentNotReceived;
    public static int quickClockRequiredValidation = R.string.quickClockRequiredValidation;
    public static int quickClockTokenDisabledMsg = R.string.quickClockTokenDisabledMsg;
    public static int quickClockTokenDisabledTitle = R.string.quickClockTokenDisabledTitle;
    /**
     * Holds the same id as selraTorSyncingMsg in StringResource.
     */
    public static int selraTorSyncingMsg = R.string.selraTorSyncingMsg;
    public static int sorry = R.string.sorry;
}
