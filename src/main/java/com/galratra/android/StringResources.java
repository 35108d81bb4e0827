package com.galratra.android;

/**
 * Default string ids of the time clock's localized texts: the LocalizationManager falls back to
 * them when a key has no translation.
 */
public abstract class StringResources {
    public static int ok = R.string.ok;
    public static int selraTorSyncCompleteError = R.string.selraTorSyncCompleteError;
    public static int selraTorSyncCompleteErrorMsg = R.string.selraTorSyncCompleteErrorMsg;
}
