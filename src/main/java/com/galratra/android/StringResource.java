/*
 * Holds string resource ids for the time clock's dialogs and punch log, sorted by field name.
 * Several fields hold the same ids as fields of LocalizationKeys, so a text changed in strings.xml
 * changes on every screen that reads either class.
 */
package com.galratra.android;

/**
 * Default string ids of the time clock's localized texts: the LocalizationManager falls back to
 * them when a key has no translation.
 */
public abstract class StringResource {
    public static int allow = R.string.allow;
    public static int attestationConsentMessage = R.string.attestationConsentMessage;
    public static int attestationConsentTitle = R.string.attestationConsentTitle;
    public static int deny = R.string.deny;
    public static int firstTimeQuickClockMsg = R.string.firstTimeQuickClockMsg;
    public static int firstTimeQuickClockTitle = R.string.firstTimeQuickClockTitle;
    public static int myCompanyLoginFailsToLoadMessage = R.string.myCompanyLoginFailsToLoadMessage;
    public static int myCompanyLoginFailsToLoadReloadButton = R.string.myCompanyLoginFailsToLoadReloadButton;
    /**
     * Holds the same id as ok in LocalizationKeys and StringResources.
     */
    public static int ok = R.string.ok;
    public static int quickClockOffline = R.string.quickClockOffline;
    public static int quickClockOnline = R.string.quickClockOnline;
    /**
     * With the next field, it is also in LocalizationKeys under the same names.
     */
    public static int quickClockTokenDisabledMsg = R.string.quickClockTokenDisabledMsg;
    public static int quickClockTokenDisabledTitle = R.string.quickClockTokenDisabledTitle;
    public static int selraTorLogItemTitle = R.string.selraTorLogItemTitle;
    /**
     * Set apart from selraTorLogItemTitle so transfer punches can carry their own title text.
     */
    public static int selraTorLogItemTitleTransfer = R.string.selraTorLogItemTitleTransfer;
    public static int selraTorNeedLocation = R.string.selraTorNeedLocation;
    public static int selraTorSummaryTitle = R.string.selraTorSummaryTitle;
    public static int selraTorSyncingMsg = R.string.selraTorSyncingMsg;
}
