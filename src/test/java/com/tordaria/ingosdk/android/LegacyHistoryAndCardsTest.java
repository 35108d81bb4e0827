/*
 * Drives the check SDK's history, card and image screens under Robolectric against the loopback
 * check server that LegacyHost starts. Each test builds its own LegacyHost with a distinct
 * customer ID. It seeds either the server or the session with transactions or cards, then launches
 * a screen through Robolectric.buildActivity. Where the SDK answers asynchronously,
 * LegacyHost.await runs the main looper until the result appears. Assertions read back both the
 * visible views and what the server or session recorded, and tearDown stops the server after every
 * test.
 */
package com.tordaria.ingosdk.android;

import com.galratra.android.PageSignInKt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.tordaria.ingosdk.android.http.json.model.TransactionData;
import com.tordaria.ingosdk.android.ui.activity.CardsActivity;
import com.tordaria.ingosdk.android.ui.activity.HistoryActivity;
import com.tordaria.ingosdk.android.ui.activity.HistoryTransactionDetailActivity;
import com.tordaria.ingosdk.android.ui.activity.ViewImageActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

/** The legacy check SDK's history and card screens (J47), against its server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LegacyHistoryAndCardsTest {
	/**
	 * Assigned at the start of each test. tearDown stops its server and clears the server URL
	 * property, so the next test's host points at its own server.
	 */
	private LegacyHost host;

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void theHistoryListsTheDepositedChecksAndOpensOne() throws Exception {
		host = new LegacyHost("h1", 0);
		// The server returns this array as customer h1's transactions. The amount is in cents, so
		// 12345 is expected to show as $123.45, and only the state-3 entry is expected in the
		// list.
		host.server.getTransactions().put("h1", new JSONArray()
				.put(new JSONObject().put("transactionId", "t1").put("state", 3).put("amount", 12345).put("createdOn", "2026-12-14T10:00:00"))
				.put(new JSONObject().put("transactionId", "t2").put("state", 1).put("amount", 500).put("createdOn", "2026-12-14T11:00:00")));
		HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, new Intent(host.app, HistoryActivity.class)).setup().get();
		final ListView list = history.findViewById(R.id.activity_history_list);
		// The history is fetched from the server, so the test waits for the list to get an adapter
		// before counting rows.
		LegacyHost.await(() -> list.getAdapter() != null);
		// A date header and the one completed check; the unfinished one is not listed.
		assertEquals(2, list.getAdapter().getCount());
		// Row 0 is the date header, so the check sits in row 1, and its amount text shows 12345
		// cents as $123.45.
		TextView amount = list.getAdapter().getView(1, null, list).findViewById(R.id.view_history_list_transaction_amount);
		assertEquals("$123.45", amount.getText().toString());
		// Position 1 is the check row, not the header at position 0, so the click opens the detail
		// screen for t1.
		list.performItemClick(null, 1, 1);
		// getNextStartedActivity removes and returns the intent the click launched, which carries
		// the clicked transaction as a Serializable extra.
		Intent detail = shadowOf(history).getNextStartedActivity();
		assertEquals(HistoryTransactionDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("t1", ((TransactionData) detail.getSerializableExtra("com.tordaria.ingosdk.android.extra.transaction.data")).transactionId);
	}

	@Test
	public void checksOfTheSameDayInAnotherYearGetTheirOwnHeader() throws Exception {
		host = new LegacyHost("h2", 0);
		// Both completed checks share month and day and differ only in year, so the expected four
		// rows are a header and a check for each year.
		host.server.getTransactions().put("h2", new JSONArray()
				.put(new JSONObject().put("transactionId", "t1").put("state", 3).put("amount", 100).put("createdOn", "2026-12-14T10:00:00"))
				.put(new JSONObject().put("transactionId", "t2").put("state", 3).put("amount", 200).put("createdOn", "2025-12-14T10:00:00")));
		HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, new Intent(host.app, HistoryActivity.class)).setup().get();
		final ListView list = history.findViewById(R.id.activity_history_list);
		LegacyHost.await(() -> list.getAdapter() != null);
		assertEquals(4, list.getAdapter().getCount());
		// Index 2 is the second header, carrying the older check's date, so the newer check's
		// group is listed first.
		assertEquals("December 14, 2025", list.getAdapter().getItem(2));
	}

	@Test
	public void aCardAddedOnTheCardsScreenIsRegisteredAndShown() throws Exception {
		// No cards are seeded on the server or in the session, so the only card can come from the
		// add dialog.
		host = new LegacyHost("k1", 0);
		final CardsActivity cards = Robolectric.buildActivity(CardsActivity.class, new Intent(host.app, CardsActivity.class)).setup().get();
		// The add-card menu item is selected directly, without inflating an options menu, and the
		// dialog is expected under the tag add_card.
		cards.onOptionsItemSelected(new RoboMenuItem(R.id.action_add_card));
		// The fragment transaction that shows the dialog commits on the main looper, so the looper
		// is run before the dialog is looked up by tag.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		DialogFragment dialog = (DialogFragment) cards.getSupportFragmentManager().findFragmentByTag("add_card");
		android.view.View form = dialog.getView();
		((EditText) form.findViewById(R.id.dialog_add_card_nickname)).setText("Payroll");
		((EditText) form.findViewById(R.id.dialog_add_card_number)).setText("4111111111111111");
		((EditText) form.findViewById(R.id.dialog_add_card_zip)).setText("10001");
		((EditText) form.findViewById(R.id.dialog_add_card_full_name)).setText("Ann Lee");
		((EditText) form.findViewById(R.id.dialog_add_card_expiration)).setText("12/29");
		// Every field must be filled before the submit is tapped, since the assertions below read
		// the nickname, number and expiration back.
		PageSignInKt.tap(form.findViewById(R.id.dialog_add_card_submit));
		// Completion is detected when the session's card response is set, so the test waits for it
		// rather than for the server alone.
		LegacyHost.await(() -> host.session.getMobileCardResponse() != null);
		JSONObject stored = host.server.getCards().get("k1").getJSONObject(0);
		// The expiration typed as 12/29 reaches the server without its slash, as 1229.
		assertEquals("1229", stored.getString("expirationMonthYear"));
		// The number 4111111111111111 is reduced to its last four digits, 1111, in the card list
		// the session now holds.
		assertEquals("1111", host.session.getMobileCardResponse().cards.get(0).lastFourDigits);
		assertEquals("Payroll", host.session.getMobileCardResponse().cards.get(0).cardNickname);
	}

	@Test
	public void aCardsEditShowsItAndItsExpirationIsPicked() throws Exception {
		host = new LegacyHost("k2", 0);
		// The card goes straight into the session rather than onto the server, so the cards screen
		// lists it without any registration call.
		com.tordaria.ingosdk.android.http.json.model.Card card = new com.tordaria.ingosdk.android.http.json.model.Card();
		card.cardId = "card1";
		card.cardNickname = "Payroll";
		card.lastFourDigits = "1111";
		card.expirationMonthYear = "1229";
		host.session.setMobileCardResponse(new com.tordaria.ingosdk.android.http.json.response.MobileCardResponse());
		host.session.getMobileCardResponse().cards = new java.util.ArrayList<>(java.util.Arrays.asList(card));
		final CardsActivity screen = Robolectric.buildActivity(CardsActivity.class, new Intent(host.app, CardsActivity.class)).setup().get();
		// The test waits until the card's row, with its edit button, exists in the screen's views.
		LegacyHost.await(() -> screen.findViewById(R.id.fragment_card_edit) != null);
		// Tapping edit is expected to open a dialog tagged edit_card, prefilled from the card in
		// the session.
		assertTrue(PageSignInKt.tap(screen.findViewById(R.id.fragment_card_edit)));
		android.view.View form = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("edit_card")).getView();
		assertEquals("Payroll", ((EditText) form.findViewById(R.id.dialog_edit_card_nickname)).getText().toString());
		// The stored 1229 is shown back in the form as 12/29.
		assertEquals("12/29", ((EditText) form.findViewById(R.id.dialog_edit_card_expiration)).getText().toString());
		// The expiration is picked, not typed: one tap opens the picker.
		assertTrue(PageSignInKt.tap(form.findViewById(R.id.dialog_edit_card_expiration)));
		// The picker is a separate fragment, found under its own tag on the activity's fragment
		// manager.
		assertTrue(screen.getSupportFragmentManager().findFragmentByTag("CardExpirationDatePickerDialogFragment") != null);
	}

	@Test
	public void aCardsEditOpenWhenTheScreenIsRecreatedStillShowsTheCard() throws Exception {
		host = new LegacyHost("k3", 0);
		com.tordaria.ingosdk.android.http.json.model.Card card = new com.tordaria.ingosdk.android.http.json.model.Card();
		// Only the ID and nickname are set, because the restored dialog is checked on the nickname
		// alone.
		card.cardId = "card1";
		card.cardNickname = "Payroll";
		host.session.setMobileCardResponse(new com.tordaria.ingosdk.android.http.json.response.MobileCardResponse());
		host.session.getMobileCardResponse().cards = new java.util.ArrayList<>(java.util.Arrays.asList(card));
		final org.robolectric.android.controller.ActivityController<CardsActivity> screen =
				Robolectric.buildActivity(CardsActivity.class, new Intent(host.app, CardsActivity.class)).setup();
		LegacyHost.await(() -> screen.get().findViewById(R.id.fragment_card_edit) != null);
		assertTrue(PageSignInKt.tap(screen.get().findViewById(R.id.fragment_card_edit)));
		// As on a rotation: the system rebuilds the open dialog from its saved state.
		screen.recreate();
		// screen.get() now returns the rebuilt activity, so the edit_card fragment found here is
		// the instance restored from saved state, not the one opened before recreate.
		android.view.View form = ((DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag("edit_card")).getView();
		assertEquals("Payroll", ((EditText) form.findViewById(R.id.dialog_edit_card_nickname)).getText().toString());
	}

	@Test
	public void aCheckImageIsShownWholeAndNoImageClosesTheScreen() throws Exception {
		host = new LegacyHost("v1", 0);
		// The image bytes travel under the same extra key the history detail uses for transaction
		// data. A 40 by 20 JPEG keeps the expected width easy to check.
		Intent intent = new Intent(host.app, ViewImageActivity.class)
				.putExtra("com.tordaria.ingosdk.android.extra.transaction.data", LegacyHost.jpeg(40, 20));
		ViewImageActivity viewer = Robolectric.buildActivity(ViewImageActivity.class, intent).setup().get();
		ImageView image = viewer.findViewById(R.id.activity_view_image);
		// The bitmap keeps its 40 pixel width, and FIT_CENTER scales the whole image into the view
		// without cropping.
		assertEquals(40, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		assertEquals(ImageView.ScaleType.FIT_CENTER, image.getScaleType());
		// A second viewer started without the extra finishes itself during setup.
		assertTrue(Robolectric.buildActivity(ViewImageActivity.class, new Intent(host.app, ViewImageActivity.class)).setup().get().isFinishing());
	}
}
