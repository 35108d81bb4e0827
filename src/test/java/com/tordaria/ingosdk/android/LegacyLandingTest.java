/*
 * Exercises the check SDK's landing screen under Robolectric against the loopback server set up by
 * LegacyHost. Each test creates a customer with a kycStatus and, where needed, adds flags on the
 * server. Most tests tap a landing button, then run the main looper with LegacyHost.await until a
 * screen is started or a dialog tagged dialog is attached. Outcomes are read from the shadow's
 * started-intent queue, from the dialog's views and from the server's transaction map. That map
 * stays empty whenever the deposit is held back.
 */
package com.tordaria.ingosdk.android;

import com.galratra.android.PageSignInKt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.manager.TransactionManager;
import com.tordaria.ingosdk.android.manager.UserSession;
import com.tordaria.ingosdk.android.persistent.AppPrefs;
import com.tordaria.ingosdk.android.ui.activity.AboutActivity;
import com.tordaria.ingosdk.android.ui.activity.CameraActivity;
import com.tordaria.ingosdk.android.ui.fragment.ManualVerificationDialogFragment;
import com.tordaria.ingosdk.android.ui.activity.CustomerServiceActivity;
import com.tordaria.ingosdk.android.ui.activity.DepositFundsActivity;
import com.tordaria.ingosdk.android.ui.activity.KycHardFailActivity;
import com.tordaria.ingosdk.android.ui.activity.SdkLandingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The legacy check SDK's landing hub (J47): its buttons, the deposit start and the KYC refusal. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LegacyLandingTest {
	/**
	 * Built anew in every test with its own customer ID; tearDown stops its server.
	 */
	private LegacyHost host;

	@After
	public void tearDown() {
		host.stop();
	}

	/**
	 * setup() takes the screen through create, start and resume. Anything the landing starts in
	 * those steps is therefore already queued on its shadow when this returns.
	 */
	private SdkLandingActivity openLanding() {
		return Robolectric.buildActivity(SdkLandingActivity.class, new Intent(host.app, SdkLandingActivity.class)).setup().get();
	}

	@Test
	public void theLandingShowsItsButtonsAndOpensItsScreens() throws Exception {
		host = new LegacyHost("c1", 0);
		// LegacyHost marks the about screen as shown, so clearing the flag here makes this visit
		// count as the first.
		AppPrefs.getInstance().setHasShownAbout(false);
		SdkLandingActivity landing = openLanding();
		// The shadow hands back started intents in launch order. The about screen comes off first,
		// before the customer-service screen started by the tap.
		ShadowActivity shadow = shadowOf(landing);
		// The about screen shows on the first visit only.
		assertEquals(AboutActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		assertEquals("Cash a Check", ((TextView) landing.findViewById(R.id.activity_sdk_landing_deposit_funds)).getText().toString());
		PageSignInKt.tap(landing.findViewById(R.id.activity_sdk_landing_customer_service));
		assertEquals(CustomerServiceActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutASessionTheScreenCloses() throws Exception {
		host = new LegacyHost("c1", 0);
		// Removes the session the host stored, so the landing finds none when it is created.
		InstanceManager.getInstance().storeInstance(UserSession.class, null);
		// Android goes no further than onCreate with a screen that finishes there.
		SdkLandingActivity landing = Robolectric.buildActivity(SdkLandingActivity.class, new Intent(host.app, SdkLandingActivity.class)).create().get();
		assertTrue(landing.isFinishing());
		// The finishing screen reports result code 1337 to its caller, the same code the sign-out
		// test feeds back from a child screen.
		assertEquals(1337, shadowOf(landing).getResultCode());
	}

	@Test
	public void cashACheckCreatesATransactionAndOpensTheDeposit() throws Exception {
		host = new LegacyHost("c2", 0);
		SdkLandingActivity landing = openLanding();
		final ShadowActivity shadow = shadowOf(landing);
		PageSignInKt.tap(landing.findViewById(R.id.activity_sdk_landing_deposit_funds));
		final Intent[] started = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so the array keeps the intent from
		// the same call that saw it. A second call would return the next intent or null.
		LegacyHost.await(() -> (started[0] = shadow.getNextStartedActivity()) != null);
		assertEquals(DepositFundsActivity.class.getName(), started[0].getComponent().getClassName());
		// The transaction the server created for c2 must be the one the SDK now holds as its
		// current transaction.
		String created = host.server.getTransactions().get("c2").getJSONObject(0).getString("transactionId");
		assertEquals(created, TransactionManager.getInstance().getTransactionId());
	}

	@Test
	public void aFailedIdentityCheckOpensTheHardFailScreen() throws Exception {
		host = new LegacyHost("c3", 0);
		// Marks c3 as hard-failed with this message, which the hard-fail screen is expected to
		// show unchanged.
		host.server.getKycHardFailed().put("c3", "We could not verify who you are.");
		SdkLandingActivity landing = openLanding();
		final ShadowActivity shadow = shadowOf(landing);
		PageSignInKt.tap(landing.findViewById(R.id.activity_sdk_landing_deposit_funds));
		final Intent[] started = new Intent[1];
		LegacyHost.await(() -> (started[0] = shadow.getNextStartedActivity()) != null);
		assertEquals(KycHardFailActivity.class.getName(), started[0].getComponent().getClassName());
		// The hard-fail screen is built from the very intent the landing started, so whatever it
		// shows was handed to it through that launch.
		KycHardFailActivity hardFail = Robolectric.buildActivity(KycHardFailActivity.class, started[0]).setup().get();
		assertEquals("We could not verify who you are.",
				((TextView) hardFail.findViewById(R.id.activity_kyc_hard_fail_text)).getText().toString());
	}

	@Test
	public void anUnverifiedCustomerIsAskedForPhotosOfTheirId() throws Exception {
		// With kycStatus 400 the deposit button leads to the ID-photo question instead of creating
		// a transaction.
		host = new LegacyHost("c4", 400);
		SdkLandingActivity landing = openLanding();
		PageSignInKt.tap(landing.findViewById(R.id.activity_sdk_landing_deposit_funds));
		LegacyHost.await(() -> landing.getSupportFragmentManager().findFragmentByTag("dialog") != null);
		ManualVerificationDialogFragment question = (ManualVerificationDialogFragment) landing.getSupportFragmentManager().findFragmentByTag("dialog");
		// Answering yes starts the camera at once, so its intent is read without waiting on the
		// looper.
		PageSignInKt.tap(question.getView().findViewById(R.id.dialog_manual_verification_yes));
		Intent camera = shadowOf(landing).getNextStartedActivity();
		assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
		// The camera is told which picture to take through an int extra, expected as 2. The -1
		// default would show a missing extra.
		assertEquals(2, camera.getIntExtra("com.tordaria.ingosdk.android.extraactivity_camera_picture_type", -1));
		// The server holds no transactions for any customer, so the ID route created none.
		assertEquals(0, host.server.getTransactions().size());
	}

	@Test
	public void theIdQuestionStillWorksOnceTheScreenIsRecreated() throws Exception {
		host = new LegacyHost("c7", 400);
		// The controller is kept so the same screen can be recreated later.
		ActivityController<SdkLandingActivity> controller = Robolectric.buildActivity(SdkLandingActivity.class, new Intent(host.app, SdkLandingActivity.class)).setup();
		PageSignInKt.tap(controller.get().findViewById(R.id.activity_sdk_landing_deposit_funds));
		LegacyHost.await(() -> controller.get().getSupportFragmentManager().findFragmentByTag("dialog") != null);
		// A turn of the device rebuilds the screen and its dialog.
		SdkLandingActivity landing = controller.recreate().get();
		// The dialog found after recreate is the restored instance, so its yes button must still
		// reach the new activity.
		ManualVerificationDialogFragment question = (ManualVerificationDialogFragment) landing.getSupportFragmentManager().findFragmentByTag("dialog");
		assertTrue(PageSignInKt.tap(question.getView().findViewById(R.id.dialog_manual_verification_yes)));
		assertEquals(CameraActivity.class.getName(), shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aSignOutThatFailsStillEndsTheSession() throws Exception {
		host = new LegacyHost("c8", 0);
		SdkLandingActivity landing = openLanding();
		PageSignInKt.tap(landing.findViewById(R.id.activity_sdk_landing_customer_service));
		// The customer-service intent is kept so its result can be delivered back to the landing
		// as if from that child.
		Intent child = shadowOf(landing).getNextStartedActivity();
		// The server is stopped first, so the sign-out call cannot succeed.
		host.server.stop();
		// The child screen found the session expired, and the server can't be reached to sign out.
		shadowOf(landing).receiveResult(child, 1337, null);
		// Even with that call failing, the session's ID and customer are cleared locally.
		LegacyHost.await(() -> host.session.getSessionID() == null);
		assertNull(host.session.getCustomer());
	}

	@Test
	public void aCheckStillToBeVoidedHoldsBackTheNextDeposit() throws Exception {
		host = new LegacyHost("c6", 0);
		// Sets the flag on the server's record for c6, so the server reports a check that still
		// has to be voided.
		host.server.getCustomers().get("c6").put("hasTransactionsThatRequireFranking", true);
		SdkLandingActivity landing = openLanding();
		PageSignInKt.tap(landing.findViewById(R.id.activity_sdk_landing_deposit_funds));
		LegacyHost.await(() -> landing.getSupportFragmentManager().findFragmentByTag("dialog") != null);
		androidx.fragment.app.DialogFragment pending = (androidx.fragment.app.DialogFragment) landing.getSupportFragmentManager().findFragmentByTag("dialog");
		// Cancel both closes the dialog and leaves the deposit unstarted.
		assertTrue(PageSignInKt.tap(pending.getView().findViewById(R.id.dialog_franking_pending_cancel)));
		assertFalse(pending.isAdded());
		assertEquals(0, host.server.getTransactions().size());
	}

	@Test
	public void aCustomerWhoseIdIsInReviewIsToldSo() throws Exception {
		// With kycStatus 500 the deposit button brings up the in-review dialog instead of starting
		// a deposit.
		host = new LegacyHost("c5", 500);
		SdkLandingActivity landing = openLanding();
		PageSignInKt.tap(landing.findViewById(R.id.activity_sdk_landing_deposit_funds));
		LegacyHost.await(() -> landing.getSupportFragmentManager().findFragmentByTag("dialog") != null);
		androidx.fragment.app.DialogFragment inReview = (androidx.fragment.app.DialogFragment) landing.getSupportFragmentManager().findFragmentByTag("dialog");
		assertTrue(PageSignInKt.tap(inReview.getView().findViewById(R.id.dialog_kyc_documents_in_review_dismiss)));
		assertFalse(inReview.isAdded());
		assertEquals(0, host.server.getTransactions().size());
	}
}
