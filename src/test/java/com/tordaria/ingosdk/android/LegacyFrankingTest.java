/*
 * Robolectric tests for the void-check franking screen against the fake server in LegacyHost. Two
 * tests seed a transaction under their customer, mark it as needing franking and point the
 * TransactionManager singleton at it before launching CheckFrankingActivity. The camera result is
 * simulated by writing the void image with FilesUtil and delivering request code 1 to
 * onActivityResult; submit then uploads it. The tests check that the server gets the same bytes
 * and clears its request, that review polling keeps an eight-second cadence after leaving and
 * returning, and that back before any picture offers to finish later.
 */
package com.tordaria.ingosdk.android;

import com.galratra.android.PageSignInKt;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.tordaria.ingosdk.android.http.json.response.MobileCardResponse;
import com.tordaria.ingosdk.android.manager.TransactionManager;
import com.tordaria.ingosdk.android.ui.activity.CheckFrankingActivity;
import com.tordaria.ingosdk.android.util.FilesUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;

/** The legacy check SDK's void-check franking (J47): the voided check's picture goes to the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LegacyFrankingTest {
	/**
	 * Created by each test under its own customer id and stopped in tearDown.
	 */
	private LegacyHost host;

	@After
	public void tearDown() {
		// Runs after every test; each test assigns host first.
		host.stop();
	}

	@Test
	public void theVoidedCheckIsSentWhenTheServerAsksForIt() throws Exception {
		host = new LegacyHost("f1", 0);
		host.session.setMobileCardResponse(new MobileCardResponse());
		// One stored transaction, t9, with amount 5000 and type 100, the value the deposit tests
		// see for money in minutes; processingStatus 1001 is used as given.
		host.server.getTransactions().put("f1", new JSONArray().put(new JSONObject().put("transactionId", "t9")
				.put("amount", 5000).put("transactionType", 100).put("processingStatus", 1001)));
		// The server asks for the voided check of t9; the id leaves this set once the image is
		// sent, as checked below.
		host.server.getFrankingRequested().add("t9");
		TransactionManager.reset();
		// Points the screen at the seeded transaction; reset first clears any earlier test's id.
		TransactionManager.getInstance().setTransactionId("t9");

		CheckFrankingActivity franking = Robolectric.buildActivity(CheckFrankingActivity.class, new Intent(host.app, CheckFrankingActivity.class)).setup().get();
		// The camera hands back the voided check.
		FilesUtil.writeVoidBytes(franking, LegacyHost.jpeg(320, 140));
		// The image is written before the result so the screen finds the file when handling
		// request code 1.
		shadowOf(franking).callOnActivityResult(1, Activity.RESULT_OK, new Intent());
		PageSignInKt.tap(franking.findViewById(R.id.activity_frank_check_submit));
		// The upload is asynchronous, so the test waits until the server holds an image for t9.
		LegacyHost.await(() -> host.server.getVoidImages().containsKey("t9"));
		assertFalse(host.server.getFrankingRequested().contains("t9"));
		// The server stores exactly the bytes of the file the screen read.
		assertArrayEquals(Files.readAllBytes(FilesUtil.getVoidFile(franking).toPath()), host.server.getVoidImages().get("t9"));
		// Once it is sent, back asks whether to leave the review; yes leaves it.
		franking.onBackPressed();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The leave dialog is a fragment under the tag dialog, visible once the looper is idle.
		android.view.View leave = ((androidx.fragment.app.DialogFragment) franking.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
		assertTrue(PageSignInKt.tap(leave.findViewById(R.id.dialog_leave_transaction_yes)));
		assertTrue(franking.isFinishing());
	}

	@Test
	public void aReviewLeftAndReturnedToPollsOnceEveryEightSeconds() throws Exception {
		host = new LegacyHost("f3", 0);
		host.session.setMobileCardResponse(new MobileCardResponse());
		host.server.getTransactions().put("f3", new JSONArray().put(new JSONObject().put("transactionId", "t7")
				.put("amount", 5000).put("transactionType", 100).put("processingStatus", 1001)));
		host.server.getFrankingRequested().add("t7");
		TransactionManager.reset();
		TransactionManager.getInstance().setTransactionId("t7");
		// Each call is answered before the test goes on.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ActivityController<CheckFrankingActivity> screen = Robolectric.buildActivity(CheckFrankingActivity.class, new Intent(host.app, CheckFrankingActivity.class)).setup();
		CheckFrankingActivity franking = screen.get();
		FilesUtil.writeVoidBytes(franking, LegacyHost.jpeg(320, 140));
		shadowOf(franking).callOnActivityResult(1, Activity.RESULT_OK, new Intent());
		PageSignInKt.tap(franking.findViewById(R.id.activity_frank_check_submit));
		// Idling runs the submit's posted work so the upload has reached the server before the
		// check.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(host.server.getVoidImages().containsKey("t7"));
		// The user leaves the app and comes back before the next poll is due.
		screen.pause().stop().restart().resume();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Three review status calls once the screen has been submitted, left and brought back.
		assertEquals(3, host.calls("GetReviewStatus"));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(8));
		// Eight more seconds add exactly one call, so returning did not start a second polling
		// cycle.
		assertEquals(4, host.calls("GetReviewStatus"));
	}

	@Test
	public void backBeforeTheVoidedCheckOffersToDoItLater() throws Exception {
		host = new LegacyHost("f2", 0);
		host.session.setMobileCardResponse(new MobileCardResponse());
		TransactionManager.reset();
		// No transaction is seeded on the server, and no picture is taken before back.
		TransactionManager.getInstance().setTransactionId("t8");
		CheckFrankingActivity franking = Robolectric.buildActivity(CheckFrankingActivity.class, new Intent(host.app, CheckFrankingActivity.class)).setup().get();
		franking.onBackPressed();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		android.view.View notNow = ((androidx.fragment.app.DialogFragment) franking.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
		// Without a picture sent, back shows the not-now text.
		assertTrue(notNow.findViewById(R.id.dialog_not_now_text).isShown());
		// No leaves the screen with RESULT_OK and marks the session as having a transaction still
		// waiting for franking.
		assertTrue(PageSignInKt.tap(notNow.findViewById(R.id.dialog_leave_transaction_no)));
		assertTrue(franking.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(franking).getResultCode());
		assertTrue(host.session.getMobileAuthResponse().hasTransactionsInFrankingPendingState);
	}
}
