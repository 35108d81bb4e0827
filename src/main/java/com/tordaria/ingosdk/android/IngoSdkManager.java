package com.tordaria.ingosdk.android;

import android.app.Activity;

import com.tordaria.ingosdk.android.ui.view.DeclineView;

/**
 * The SDK's entry: it holds what the host set up and hands each screen's outcome back to the
 * screen that opened it.
 */
public final class IngoSdkManager {

	/** This build runs inside a host app, not as the stand-alone app. */
	public static final boolean IS_SDK = true;

	/** The request code of the legal documents screen. */
	public static final int LEGAL_DOCS_REQUEST = 4321;

	private static final IngoSdkManager instance = new IngoSdkManager();

	private Class<? extends DeclineView> declineViewClass;

	public static IngoSdkManager getInstance() {
		return instance;
	}

	/** The host's own view for a declined check, or null for the SDK's. */
	public Class<? extends DeclineView> getDeclineViewClass() {
		return declineViewClass;
	}

	/**
	 * A screen of the SDK has its outcome: it becomes the result that the opener receives.
	 */
	public void ingoActivityResult(Activity activity, int requestCode, int resultCode) {
		activity.setResult(resultCode);
	}
}
