package com.tordaria.ingosdk.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.tordaria.ingosdk.android.http.json.model.Card;
import com.tordaria.ingosdk.android.http.json.response.MobileCardResponse;
import com.tordaria.ingosdk.android.manager.TransactionManager;
import com.tordaria.ingosdk.android.ui.activity.DepositFundsActivity;
import com.tordaria.ingosdk.android.ui.activity.FundsTimingActivity;
import com.tordaria.ingosdk.android.ui.activity.SdkLandingActivity;
import com.tordaria.ingosdk.android.ui.view.CheckPreviewView;
import com.tordaria.ingosdk.android.util.FilesUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** The legacy check SDK's deposit flow (J47): check images, amount and card, then the fees. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LegacyDepositTest {
	private LegacyHost host;

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void bothSidesOfTheCheckAndTheAmountGoOnToTheFees() throws Exception {
		host = new LegacyHost("d1", 0);
		Card card = new Card();
		card.cardId = "card1";
		card.cardNickname = "Payroll";
		card.lastFourDigits = "1111";
		card.hashId = "art1";
		card.currentCardMax = 100000;
		MobileCardResponse cards = new MobileCardResponse();
		cards.cards = new ArrayList<>();
		cards.cards.add(card);
		host.session.setMobileCardResponse(cards);
		host.server.getCardArt().put("art1", LegacyHost.jpeg(60, 40));

		// The landing's Cash a Check creates the transaction and opens the deposit screen.
		SdkLandingActivity landing = Robolectric.buildActivity(SdkLandingActivity.class, new Intent(host.app, SdkLandingActivity.class)).setup().get();
		landing.findViewById(R.id.activity_sdk_landing_deposit_funds).performClick();
		final Intent[] started = new Intent[1];
		LegacyHost.await(() -> (started[0] = shadowOf(landing).getNextStartedActivity()) != null);
		final DepositFundsActivity deposit = Robolectric.buildActivity(DepositFundsActivity.class, started[0]).setup().get();

		// The camera hands back each side of the check; each is uploaded at once.
		FilesUtil.writeFrontCheckBytes(deposit, LegacyHost.jpeg(320, 140));
		shadowOf(deposit).callOnActivityResult(1, Activity.RESULT_OK, new Intent());
		FilesUtil.writeBackCheckBytes(deposit, LegacyHost.jpeg(320, 140));
		shadowOf(deposit).callOnActivityResult(2, Activity.RESULT_OK, new Intent());
		final CheckPreviewView front = deposit.findViewById(R.id.activity_deposit_funds_check_preview_front);
		final CheckPreviewView back = deposit.findViewById(R.id.activity_deposit_funds_check_preview_back);
		LegacyHost.await(() -> front.valid && back.valid);
		assertEquals(2, host.server.getImages().size());

		((EditText) deposit.findViewById(R.id.activity_deposit_funds_amount_edit_text)).setText("12500");
		deposit.findViewById(R.id.activity_deposit_funds_next).performClick();
		LegacyHost.await(() -> (started[0] = shadowOf(deposit).getNextStartedActivity()) != null);
		assertEquals(FundsTimingActivity.class.getName(), started[0].getComponent().getClassName());
		assertEquals(12500, TransactionManager.getInstance().getPersistStatusResponse().amount);
		assertEquals(500, TransactionManager.getInstance().getPersistStatusResponse().processingFees.get(1).fees.get(0).fee);
		assertEquals(12500, host.server.getTransactions().get("d1").getJSONObject(0).getLong("amount"));
	}
}
