/*
 * Singleton settings store with two kinds of values. In-memory fields hold the capture settings,
 * flags and minimum amounts; they start at zero or false and last only as long as the process.
 * Text values are read from the "ingo_sdk_prefs" shared preferences on each call, with a fallback
 * when the key is absent.
 */
package com.tordaria.ingosdk.android.persistent;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's settings: the camera choices and one-time notices kept for this run, and the
 * partner's wording and switches read from the SDK's shared preferences.
 */
public final class AppPrefs {

	private static final String PREFS_NAME = "ingo_sdk_prefs";
	private static final AppPrefs instance = new AppPrefs();

	private int autoCaptureSetting;
	private int flashSetting;
	private boolean hasRatedApp;
	private boolean hasShownAbout;
	private long minCheckAmountInMinutes;
	private long minCheckAmountInDays;

	public static AppPrefs getInstance() {
		return instance;
	}

	/**
	 * Reads fresh on every call and caches nothing, so each call needs a context; the fallback is
	 * returned when the key was never stored.
	 */
	private static String read(Context context, String key, String fallback) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return prefs.getString(key, fallback);
	}

	public int getAutoCaptureSetting() {
		return autoCaptureSetting;
	}

	public void setAutoCaptureSetting(int autoCaptureSetting) {
		this.autoCaptureSetting = autoCaptureSetting;
	}

	public int getFlashSetting() {
		return flashSetting;
	}

	public void setFlashSetting(int flashSetting) {
		this.flashSetting = flashSetting;
	}

	public boolean hasRatedApp() {
		return hasRatedApp;
	}

	public void setHasRatedApp(boolean hasRatedApp) {
		this.hasRatedApp = hasRatedApp;
	}

	public boolean hasShownAbout() {
		return hasShownAbout;
	}

	public void setHasShownAbout(boolean hasShownAbout) {
		this.hasShownAbout = hasShownAbout;
	}

	/** The smallest check, in pennies, for funds in minutes; 0 means none. */
	public long getMinCHeckAmountInMinutes() {
		return minCheckAmountInMinutes;
	}

	/** The smallest check, in pennies, for funds in days; 0 means none. */
	public long getMinCheckAmountInDays() {
		return minCheckAmountInDays;
	}

	public String getMinCheckAmountMessage(Context context) {
		// Each default holds one %s placeholder for the amount.
		return read(context, "min_check_amount_message", "The check amount must be at least %s.");
	}

	public String getMinCheckAmountInMinutesMessage(Context context) {
		return read(context, "min_check_amount_in_minutes_message", "Checks for funds in minutes must be at least %s.");
	}

	public String getMinCheckAmountInDaysMessage(Context context) {
		return read(context, "min_check_amount_in_days_message", "Checks for funds in days must be at least %s.");
	}

	public String getScreenTitle(Context context) {
		// These three default to null, so a caller must handle a missing key; the last two return
		// the stored text, not a parsed boolean.
		return read(context, "screen_title", null);
	}

	public String getIsMitekEnabled(Context context) {
		return read(context, "is_mitek_enabled", null);
	}

	public String getClaimAllRewardsEnabled(Context context) {
		return read(context, "claim_all_rewards_enabled", null);
	}
}
