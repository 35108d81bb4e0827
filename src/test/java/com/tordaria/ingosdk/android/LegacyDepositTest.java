/*
 * Robolectric tests walk the check deposit flow across screens against the fake server held by
 * LegacyHost: landing, deposit screen, camera results for both sides, amount and Next, funds
 * timing, the approval dialog, then the review, KYC or history screens. The helpers build on one
 * another. openDeposit seeds one card, depositWithBothSides adds uploaded images,
 * depositUpToTheFees enters 12500 and returns the intent for the timing screen, and
 * confirmMoneyInMinutes accepts the in-minutes fee. Screens are chained by taking the next started
 * intent from one activity and building the next activity from it. Each test must create its host
 * first, since every helper uses the host field and the server's data is looked up by that
 * customer id.
 */
package com.tordaria.ingosdk.android;

import com.galratra.android.PageSignInKt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import android.widget.EditText;

import com.tordaria.ingosdk.android.http.json.model.Card;
import com.tordaria.ingosdk.android.http.json.response.MobileCardResponse;
import com.tordaria.ingosdk.android.ui.activity.ApprovalReviewActivity;
import com.tordaria.ingosdk.android.ui.activity.DepositFundsActivity;
import com.tordaria.ingosdk.android.ui.activity.FundsTimingActivity;
import com.tordaria.ingosdk.android.ui.activity.HistoryActivity;
import com.tordaria.ingosdk.android.ui.activity.KycQuestionActivity;
import com.tordaria.ingosdk.android.ui.activity.SdkLandingActivity;
import com.tordaria.ingosdk.android.ui.dialog.ShowAttentionDialog;
import com.tordaria.ingosdk.android.ui.fragment.DeclinedDialogFragment;
import com.tordaria.ingosdk.android.ui.fragment.SuccessDialogFragment;
import com.tordaria.ingosdk.android.ui.view.CheckPreviewView;
import com.tordaria.ingosdk.android.util.FilesUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;

/** The legacy check SDK's deposit flow (J47): check images, amount and card, then the fees. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LegacyDepositTest {
	/**
	 * Created by each test under its own customer id before any helper runs, and stopped in
	 * tearDown.
	 */
	private LegacyHost host;

	@After
	public void tearDown() {
		// Runs after every test; each test assigns host before calling any helper.
		host.stop();
	}

	/** The landing's Cash a Check creates the transaction and opens the deposit screen, for a customer with one card. */
	private DepositFundsActivity openDeposit() throws Exception {
		Card card = new Card();
		card.cardId = "card1";
		card.cardNickname = "Payroll";
		card.lastFourDigits = "1111";
		card.hashId = "art1";
		// The limit the amount checks use: 12500 is below it and goes on to the fees, 150000 is
		// above it and is refused.
		card.currentCardMax = 100000;
		MobileCardResponse cards = new MobileCardResponse();
		cards.cards = new ArrayList<>();
		cards.cards.add(card);
		host.session.setMobileCardResponse(cards);
		// Keyed by the card's hashId, so the art the screens ask for under art1 is found.
		host.server.getCardArt().put("art1", LegacyHost.jpeg(60, 40));

		// The landing's Cash a Check creates the transaction and opens the deposit screen.
		SdkLandingActivity landing = Robolectric.buildActivity(SdkLandingActivity.class, new Intent(host.app, SdkLandingActivity.class)).setup().get();
		PageSignInKt.tap(landing.findViewById(R.id.activity_sdk_landing_deposit_funds));
		final Intent[] started = new Intent[1];
		// The landing's start may be posted, so the queue of started activities is polled until
		// the deposit intent appears.
		LegacyHost.await(() -> (started[0] = shadowOf(landing).getNextStartedActivity()) != null);
		// Building from the started intent gives the deposit screen the transaction data the
		// landing put in it.
		return Robolectric.buildActivity(DepositFundsActivity.class, started[0]).setup().get();
	}

	/** The deposit screen with both sides of the check taken and uploaded. */
	private DepositFundsActivity depositWithBothSides() throws Exception {
		final DepositFundsActivity deposit = openDeposit();
		// The camera hands back each side of the check; each is uploaded at once.
		FilesUtil.writeFrontCheckBytes(deposit, LegacyHost.jpeg(320, 140));
		shadowOf(deposit).callOnActivityResult(1, Activity.RESULT_OK, new Intent());
		FilesUtil.writeBackCheckBytes(deposit, LegacyHost.jpeg(320, 140));
		shadowOf(deposit).callOnActivityResult(2, Activity.RESULT_OK, new Intent());
		final CheckPreviewView front = deposit.findViewById(R.id.activity_deposit_funds_check_preview_front);
		final CheckPreviewView back = deposit.findViewById(R.id.activity_deposit_funds_check_preview_back);
		// Uploads finish asynchronously; both previews must turn valid before the server's image
		// count is checked, and exactly two images must arrive.
		LegacyHost.await(() -> front.valid && back.valid);
		assertEquals(2, host.server.getImages().size());
		return deposit;
	}

	/** From the landing's Cash a Check to the fees: both sides of the check, the amount and the card. */
	private Intent depositUpToTheFees(String customerId) throws Exception {
		final DepositFundsActivity deposit = depositWithBothSides();
		final Intent[] started = new Intent[1];
		((EditText) deposit.findViewById(R.id.activity_deposit_funds_amount_edit_text)).setText("12500");
		PageSignInKt.tap(deposit.findViewById(R.id.activity_deposit_funds_next));
		LegacyHost.await(() -> (started[0] = shadowOf(deposit).getNextStartedActivity()) != null);
		assertEquals(FundsTimingActivity.class.getName(), started[0].getComponent().getClassName());
		// The first transaction stored under the customer carries the entered amount unchanged.
		assertEquals(12500, host.server.getTransactions().get(customerId).getJSONObject(0).getLong("amount"));
		return started[0];
	}

	/** Money in minutes, its fee accepted: the check goes to the server for review. */
	private FundsTimingActivity confirmMoneyInMinutes(Intent fees) throws Exception {
		FundsTimingActivity timing = Robolectric.buildActivity(FundsTimingActivity.class, fees).setup().get();
		PageSignInKt.tap(timing.findViewById(R.id.activity_funds_timing_in_minutes_container));
		// The in-minutes choice shows a fee of 5.00, which the approval header then subtracts:
		// $125.00 - 5.00 = $120.00.
		assertEquals("- 5.00", ((TextView) timing.findViewById(R.id.activity_funds_timing_check_fee_other)).getText().toString());
		PageSignInKt.tap(timing.findViewById(R.id.activity_funds_timing_confirm));
		// Idling lets the dialog fragment's commit run so findFragmentByTag can see it.
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment approval = (DialogFragment) timing.getSupportFragmentManager().findFragmentByTag("dialog");
		// One fee: its amount is in the header, and neither fee row shows.
		assertFalse(approval.getView().findViewById(R.id.dialog_upon_check_approval_fee_one).isShown());
		assertFalse(approval.getView().findViewById(R.id.dialog_upon_check_approval_fee_two).isShown());
		assertTrue(((TextView) approval.getView().findViewById(R.id.dialog_upon_check_approval_header)).getText().toString().contains("$120.00"));
		// Yes sends the check for review; callers wait for the next screen themselves.
		PageSignInKt.tap(approval.getView().findViewById(R.id.dialog_check_approval_yes));
		return timing;
	}

	@Test
	public void aCheckOfUnknownTypeShowsTheAmountForEachTypeBeforeItsApproval() throws Exception {
		host = new LegacyHost("d5", 0);
		// A customer flag on the fake server that makes the check's type unknown, so the approval
		// lists an amount per type.
		host.server.getCustomers().get("d5").put("checkTypeUnknown", true);
		FundsTimingActivity timing = Robolectric.buildActivity(FundsTimingActivity.class, depositUpToTheFees("d5")).setup().get();
		PageSignInKt.tap(timing.findViewById(R.id.activity_funds_timing_in_minutes_container));
		assertTrue(PageSignInKt.tap(timing.findViewById(R.id.activity_funds_timing_confirm)));
		View approval = timing.getSupportFragmentManager().findFragmentByTag("dialog").getView();
		TextView government = approval.findViewById(R.id.dialog_upon_check_approval_fee_one);
		TextView other = approval.findViewById(R.id.dialog_upon_check_approval_fee_two);
		// Each row is $125.00 less a different amount: 2.50 for the first row, 5.00 for the
		// second, the fee the timing screen shows for other checks.
		assertTrue(government.isShown() && government.getText().toString().contains("$122.50"));
		assertTrue(other.isShown() && other.getText().toString().contains("$120.00"));
	}

	@Test
	public void anApprovalOpenWhenTheScreenIsRecreatedStillShowsTheAmount() throws Exception {
		host = new LegacyHost("d8", 0);
		// The controller is kept so the test can recreate the activity.
		ActivityController<FundsTimingActivity> timing = Robolectric.buildActivity(FundsTimingActivity.class, depositUpToTheFees("d8")).setup();
		PageSignInKt.tap(timing.get().findViewById(R.id.activity_funds_timing_in_days_container));
		assertTrue(PageSignInKt.tap(timing.get().findViewById(R.id.activity_funds_timing_confirm)));
		// As on a rotation: the system rebuilds the screen and the open dialog from its saved state.
		timing.recreate();
		View approval = timing.get().getSupportFragmentManager().findFragmentByTag("dialog").getView();
		// After recreation the header still shows the full $125.00 for the in-days choice.
		assertTrue(((TextView) approval.findViewById(R.id.dialog_upon_check_approval_header)).getText().toString().contains("$125.00"));
		// The check goes for money in days, the speed that the user chose before the rotation.
		PageSignInKt.tap(approval.findViewById(R.id.dialog_check_approval_yes));
		// The confirmation is asynchronous, so the test waits until the server's transaction has a
		// type.
		LegacyHost.await(() -> host.server.getTransactions().get("d8").getJSONObject(0).has("transactionType"));
		// Type 200 is the in-days value, against 100 for money in minutes in the test below.
		assertEquals(200, host.server.getTransactions().get("d8").getJSONObject(0).getInt("transactionType"));
	}

	@Test
	public void anAmountAboveTheCardLimitIsRefusedWithTheDestinationsName() throws Exception {
		host = new LegacyHost("d6", 0);
		DepositFundsActivity deposit = depositWithBothSides();
		((EditText) deposit.findViewById(R.id.activity_deposit_funds_amount_edit_text)).setText("150000");
		// 150000 is above the card's limit of 100000, so Next shows an attention dialog instead of
		// opening the fees.
		assertTrue(PageSignInKt.tap(deposit.findViewById(R.id.activity_deposit_funds_next)));
		TextView message = ShowAttentionDialog.findMessageTextView(ShadowDialog.getLatestDialog());
		// The message names the default funding destination from the app's strings; the message
		// text is the assertion's failure message.
		assertTrue(message.getText().toString(), message.isShown() && message.getText().toString().contains(deposit.getString(R.string.default_funding_destination_name)));
	}

	@Test
	public void aCheckDepositedForMoneyInMinutesIsReviewedAndLoaded() throws Exception {
		host = new LegacyHost("d1", 0);
		FundsTimingActivity timing = confirmMoneyInMinutes(depositUpToTheFees("d1"));
		final Intent[] started = new Intent[1];
		LegacyHost.await(() -> (started[0] = shadowOf(timing).getNextStartedActivity()) != null);
		assertEquals(ApprovalReviewActivity.class.getName(), started[0].getComponent().getClassName());
		JSONObject stored = host.server.getTransactions().get("d1").getJSONObject(0);
		// Type 100 marks money in minutes, and the deposit is tied to the single seeded card.
		assertEquals(100, stored.getInt("transactionType"));
		assertEquals("card1", stored.getString("cardId"));

		// The review screen polls the server until the back office approves the check.
		ApprovalReviewActivity review = Robolectric.buildActivity(ApprovalReviewActivity.class, started[0]).setup().get();
		final View inReview = review.findViewById(R.id.activity_approval_review_in_review_progress);
		LegacyHost.await(() -> inReview.getVisibility() == View.VISIBLE);
		// The fake server's decision for this transaction id: true approves it.
		host.server.getReviewDecisions().put(stored.getString("transactionId"), true);
		// Advancing the main looper's clock by eight seconds lets the next poll run and read the
		// decision.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		LegacyHost.await(() -> review.getSupportFragmentManager().findFragmentByTag("dialog") instanceof SuccessDialogFragment);
		TextView approved = review.getSupportFragmentManager().findFragmentByTag("dialog").getView().findViewById(R.id.dialog_success_your_check_approved);
		// The success dialog shows the check amount, $125.00, not the $120.00 after the fee.
		assertTrue(approved.getText().toString().contains("$125.00"));
		assertEquals(View.VISIBLE, review.findViewById(R.id.activity_approval_review_complete_check).getVisibility());
	}

	@Test
	public void aReviewLeftAndReturnedToPollsOnceEveryEightSeconds() throws Exception {
		host = new LegacyHost("d7", 0);
		FundsTimingActivity timing = confirmMoneyInMinutes(depositUpToTheFees("d7"));
		final Intent[] started = new Intent[1];
		LegacyHost.await(() -> (started[0] = shadowOf(timing).getNextStartedActivity()) != null);
		// Each poll is answered before the test goes on.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ActivityController<ApprovalReviewActivity> review = Robolectric.buildActivity(ApprovalReviewActivity.class, started[0]).setup();
		shadowOf(Looper.getMainLooper()).idle();
		// The user leaves the app and comes back before the next poll is due.
		review.pause().stop().restart().resume();
		shadowOf(Looper.getMainLooper()).idle();
		// Two calls once the screen has been set up and brought back.
		assertEquals(2, host.calls("GetReviewStatus"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		// Eight more seconds add exactly one call, so returning did not start a second polling
		// cycle.
		assertEquals(3, host.calls("GetReviewStatus"));
	}

	@Test
	public void aDeclinedCheckSaysWhyAndItsDetailsOpenTheHistory() throws Exception {
		host = new LegacyHost("d3", 0);
		FundsTimingActivity timing = confirmMoneyInMinutes(depositUpToTheFees("d3"));
		final Intent[] started = new Intent[1];
		LegacyHost.await(() -> (started[0] = shadowOf(timing).getNextStartedActivity()) != null);
		ApprovalReviewActivity review = Robolectric.buildActivity(ApprovalReviewActivity.class, started[0]).setup().get();
		final View inReview = review.findViewById(R.id.activity_approval_review_in_review_progress);
		LegacyHost.await(() -> inReview.getVisibility() == View.VISIBLE);
		// A false decision declines the check.
		host.server.getReviewDecisions().put(host.server.getTransactions().get("d3").getJSONObject(0).getString("transactionId"), false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		LegacyHost.await(() -> review.getSupportFragmentManager().findFragmentByTag("dialog") instanceof DeclinedDialogFragment);
		View declined = review.getSupportFragmentManager().findFragmentByTag("dialog").getView();
		assertEquals("The check could not be accepted.", ((TextView) declined.findViewById(R.id.dialog_declined_message)).getText().toString());
		// The details button opens the history screen.
		assertTrue(PageSignInKt.tap(declined.findViewById(R.id.dialog_declined_details)));
		assertEquals(HistoryActivity.class.getName(), shadowOf(review).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theCardInfoIconShowsTheCardPager() throws Exception {
		host = new LegacyHost("d4", 0);
		DepositFundsActivity deposit = openDeposit();
		assertTrue(PageSignInKt.tap(deposit.findViewById(R.id.activity_deposit_funds_info_icon)));
		// The info icon shows the card pager as a dialog fragment under the tag dialog.
		DialogFragment pager = (DialogFragment) deposit.getSupportFragmentManager().findFragmentByTag("dialog");
		// The customer's one card shows, and with one card there is none to choose.
		TextView nickname = pager.getView().findViewById(R.id.fragment_card_nickname);
		assertEquals("Payroll", nickname.getText().toString());
		// getGlobalVisibleRect is true only if part of the view is on screen, which isShown alone
		// does not prove.
		assertTrue(nickname.getGlobalVisibleRect(new android.graphics.Rect()));
		assertFalse(pager.getView().findViewById(R.id.dialog_card_pager_choose).isShown());
		assertTrue(pager.getView().findViewById(R.id.view_card_picker_text).getGlobalVisibleRect(new android.graphics.Rect()));
		assertTrue(PageSignInKt.tap(pager.getView().findViewById(R.id.dialog_card_pager_close)));
		// Close removes the pager from its fragment manager.
		assertFalse(pager.isAdded());
	}

	@Test
	public void aCustomerStillToBeVerifiedIsAskedTheKycQuestion() throws Exception {
		host = new LegacyHost("d2", 0);
		// A customer flag on the fake server that sends the deposit to the KYC question after the
		// fee is accepted.
		host.server.getCustomers().get("d2").put("requiresKyc", true);
		FundsTimingActivity timing = confirmMoneyInMinutes(depositUpToTheFees("d2"));
		final Intent[] started = new Intent[1];
		LegacyHost.await(() -> (started[0] = shadowOf(timing).getNextStartedActivity()) != null);
		assertEquals(KycQuestionActivity.class.getName(), started[0].getComponent().getClassName());
		KycQuestionActivity question = Robolectric.buildActivity(KycQuestionActivity.class, started[0]).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment ask = (DialogFragment) question.getSupportFragmentManager().findFragmentByTag("dialog");
		// Answering no finishes the question screen with RESULT_CANCELED.
		PageSignInKt.tap(ask.getView().findViewById(R.id.dialog_manual_verification_no));
		assertTrue(question.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(question).getResultCode());
	}
}
