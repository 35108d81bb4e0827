/*
 * Sends named events to Firebase Analytics; each public method logs one event through track, with
 * no parameters attached.
 */
package com.tordaria.ingosdk.android.manager;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The SDK's usage events, one method each, logged to analytics by name.
 */
public class GoogleAnalyticsHelper {

	private final FirebaseAnalytics analytics = new FirebaseAnalytics();

	/**
	 * Every event goes out with a null parameter bundle, so only the name is recorded.
	 */
	private void track(String event) {
		analytics.logEvent(event, null);
	}

	/**
	 * The event name comes from the context's class, so a context of class LoginActivity logs
	 * "screen_start_LoginActivity"; stop events follow the same pattern.
	 */
	public void trackActivityStart(Context context) {
		track("screen_start_" + context.getClass().getSimpleName());
	}

	public void trackActivityStop(Context context) {
		track("screen_stop_" + context.getClass().getSimpleName());
	}

	/**
	 * The fixed-name events ignore their context argument; only the name string reaches analytics.
	 */
	public void attemptedPromo(Context context) {
		track("attempted_promo");
	}

	public void declinedTermsAndConditions(Context context) {
		track("declined_terms_and_conditions");
	}

	public void feeTypeSwitched(Context context) {
		track("fee_type_switched");
	}

	public void negativeExperience(Context context) {
		track("negative_experience");
	}

	public void positiveExperience(Context context) {
		track("positive_experience");
	}

	public void promoFailure(Context context) {
		track("promo_failure");
	}

	public void promoSuccess(Context context) {
		track("promo_success");
	}

	public void retakeCheckImage(Context context) {
		track("retake_check_image");
	}
}
