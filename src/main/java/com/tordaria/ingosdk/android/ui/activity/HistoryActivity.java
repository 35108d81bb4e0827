/*
 * Shows the signed-in user's transaction history as a list grouped under date headers, and opens a
 * detail screen for a tapped or requested transaction. On each resume with a valid session it
 * requests the first page of 20 results. The success callback stores that page in the shared
 * UserSession, builds a HistoryAdapter from it and wires up row clicks. HistoryAdapter flattens
 * the results into one list of date header strings and transaction rows, and it inflates the
 * matching row layout for each. applyBranding reads the logo and root fields, so gatherViews must
 * have run before it.
 */
package com.tordaria.ingosdk.android.ui.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.asynctask.callback.BaseApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.json.model.TransactionData;
import com.tordaria.ingosdk.android.http.json.request.GetTransactionHistoryRequest;
import com.tordaria.ingosdk.android.http.json.response.TransactionSearchResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.manager.IngoBranding;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.manager.UserSession;
import com.tordaria.ingosdk.android.persistent.AppPrefs;
import com.tordaria.ingosdk.android.ui.view.CalendarTextView;
import com.tordaria.ingosdk.android.ui.view.IngoTextView;
import com.tordaria.ingosdk.android.util.ColorUtils;
import com.tordaria.ingosdk.android.util.DateUtils;
import com.tordaria.ingosdk.android.util.HistoryUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class HistoryActivity extends AbstractIngoActivity {

/**
 * Number of results in the most recently fetched page. It is set in each success callback.
 */
private int lastFetchSize = 0;
	
	/*
		UI Declarations
	 */
	
	ListView listView;
	ImageView logo;
	LinearLayout root;
	
	/*
	UI Related
	 */
	
	@Override
	protected void initOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_history_2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// When a screen started from here returns result code 1337, this screen sets the same code
		// as its own result and closes, so the code passes back to this screen's caller.
		if(resultCode == 1337) {
			setResult(1337);
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Refetches the first page on every resume, so the list is rebuilt after returning from
		// the detail screen.
		if(isSessionValid()) {
			fetchTransactionHistory(null);
		}
	}

	/*
	Networking Related
	 */
	
	private void fetchTransactionHistory(final String pagingTransactionReferenceNumber) {
		final GetTransactionHistoryRequest getTransactionHistoryRequest = new GetTransactionHistoryRequest();
		// A null reference requests the first page. A non-null value asks for the page after that
		// transaction.
		getTransactionHistoryRequest.pagingTransactionReferenceNumber = pagingTransactionReferenceNumber;
		getTransactionHistoryRequest.pageSize = 20;
		executeApiCallAsyncTask(new BaseApiCallAsyncTaskCallback(this) {
			
			@Override
			public void onSuccess(MobileStatusResponse response) {
				TransactionSearchResponse transactionSearchResponse = (TransactionSearchResponse) response;
				UserSession session = InstanceManager.getInstance().retrieveInstance(UserSession.class);
				lastFetchSize = transactionSearchResponse.searchResults.size();
				// A first-page fetch replaces the session's stored response. Later pages are
				// appended to the stored results, which must already exist or this line throws.
				if(pagingTransactionReferenceNumber == null) {
					session.setTransactionSearchResponse(transactionSearchResponse);
				}
				else {
					session.getTransactionSearchResponse().searchResults.addAll(transactionSearchResponse.searchResults);
				}
				// The adapter is built from the page just received, not from the session's
				// combined results.
				listView.setAdapter(new HistoryAdapter(transactionSearchResponse));

				// The count can be zero even when results arrived, because the adapter keeps only
				// transactions in state 3 or 4.
				if(listView.getAdapter().getCount() == 0) {
					listView.setOnItemClickListener(null);
					findViewById(R.id.activity_history_no_transactions).setVisibility(View.VISIBLE);
				}
				else {
					findViewById(R.id.activity_history_no_transactions).setVisibility(View.INVISIBLE);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> adapterView, View arg1, int position, long arg3) {
							Object selectedObject = listView.getAdapter().getItem(position);
							// Header rows are Strings, so clicks on them do nothing.
							if(selectedObject instanceof TransactionData) {
								Intent intent = new Intent(HistoryActivity.this, HistoryTransactionDetailActivity.class);
								intent.putExtra("com.tordaria.ingosdk.android.extra.transaction.data", (TransactionData) selectedObject);
								startActivityForResult(intent, 32);
							}
						}
					});
				}

				// A transaction id passed in the launching intent opens its detail screen once the
				// history has loaded.
				if(getIntent().hasExtra("com.tordaria.ingosdk.android.extratransactionId")) {
					showHistoryDetailsScreenForTransactionId(getIntent().getStringExtra("com.tordaria.ingosdk.android.extratransactionId"));
					// Clearing the extras stops the detail screen from opening again, since every
					// resume refetches and runs this callback.
					getIntent().replaceExtras(new Bundle());
				}
			}
			
		}, getTransactionHistoryRequest);
	}
	
	/**
	 * Searches the session's stored results by transactionId and returns the first match, or null
	 * when none matches.
	 */
	private TransactionData retrieveSearchResultForTransactionId(String transactionId) {
		UserSession userSession = InstanceManager.getInstance().retrieveInstance(UserSession.class);
		for(TransactionData searchResult : userSession.getTransactionSearchResponse().searchResults) {
			if(searchResult.transactionId.equals(transactionId)) {
				return searchResult;
			}
		}
		return null;
	}
	
	private void showHistoryDetailsScreenForTransactionId(String transactionId) {
		TransactionData searchResult = retrieveSearchResultForTransactionId(transactionId);
		// An id missing from the loaded results is ignored silently.
		if(searchResult != null) {
			Intent intent = new Intent(this, HistoryTransactionDetailActivity.class);
			intent.putExtra("com.tordaria.ingosdk.android.extra.transaction.data", searchResult);
			startIngoActivity(intent);
		}	
	}



	@Override
	protected void gatherViews() {
		logo = (ImageView) findViewById(R.id.activity_history_logo);
		root = (LinearLayout) findViewById(R.id.activity_history_root);
		listView = (ListView) findViewById(R.id.activity_history_list);
	}

	@Override
	protected void applyBranding() {
		super.applyBranding();

		IngoBranding ib = IngoBranding.getInstance();

		// Apply logo
		try {
			// getIdentifier returns 0 for an unknown drawable name, and getDrawable(0) throws
			// NotFoundException, which is logged so the layout's default logo stays.
			Drawable logoDrawable = getResources().getDrawable(getResources().getIdentifier(ib.getPartnerLogo(), "drawable", getApplicationContext().getPackageName()));
			logo.setImageDrawable(logoDrawable);
		} catch(Resources.NotFoundException e) {
			logger.error("Could not find partner logo", e);
		}

		// Apply 'Screen'
		root.setBackgroundColor(ColorUtils.convertStringColorToInt(ib.getContentBackgroundColor()));
		// The solid color is set first, so it remains when the background image lookup fails. A
		// found image replaces it.
		try {
			Drawable backgroundDrawable = getResources()
					.getDrawable(getResources().getIdentifier(ib.getContentBackgroundImage(), "drawable", getApplicationContext().getPackageName()));
			root.setBackgroundDrawable(backgroundDrawable);
		} catch(Exception e) {
			logger.error("Could not find partner background", e);
		}

		// Apply Title
		String customActionBarTitle = InstanceManager.getBuildConfigs().getOverrideString("SCREEN_TITLE_HISTORY_LIST");
		// The title comes from the build override, then from the title stored in AppPrefs, then
		// from the default string resource, taking the first one that is non-empty.
		if(customActionBarTitle == null || TextUtils.isEmpty(customActionBarTitle)) {
			customActionBarTitle = AppPrefs.getInstance().getScreenTitle(this);;
		}
		setActionBarTitle(!TextUtils.isEmpty(customActionBarTitle) ? customActionBarTitle : getString(R.string.activity_history_title));

	}

	/**
	 * Its items list mixes String date headers and TransactionData rows, and it leaves out every
	 * result whose state is neither 3 nor 4.
	 */
	public class HistoryAdapter extends BaseAdapter {
		public TransactionSearchResponse transactionSearchResponse;

		List<Object> items;


		public HistoryAdapter(TransactionSearchResponse transactionsSearchResponse) {
			this.transactionSearchResponse = transactionsSearchResponse;
			items = new LinkedList<Object>();

			Calendar prevCalendar = null;
			for(TransactionData data : transactionsSearchResponse.searchResults) {

				// Transactions in any other state get no row and no header.
				if (data.state == 3
						|| data.state == 4) {
					// Get the date the item was created
					Date createdDate = DateUtils.dateFromISO8601DateString(data.createdOn);
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(createdDate);
					// Headers assume the results arrive grouped by date. A new header starts only
					// when the year, month or day differs from the previous listed item. For
					// example, items dated 5 Mar, 5 Mar and 6 Mar give [header,
					// t1, t2, header, t3], a count of 5.
					if(prevCalendar == null) {
						prevCalendar = calendar;
						String header = HistoryUtils.getDateHeaderString(prevCalendar);
						items.add(header);
					} else if(!((prevCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR))
									&& (prevCalendar.get(Calendar.MONTH) == calendar.get(Calendar.MONTH))
									&& (prevCalendar.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH)))) {
						prevCalendar = calendar;
						String header = HistoryUtils.getDateHeaderString(prevCalendar);
						items.add(header);
					}
					items.add(data);
				}
			}

		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses the position as the id, because items have no stable id of their own.
			return position;
		}

		private View getHeader(View convertView, String header) {
			// The adapter declares no separate view types, so a recycled view may be a transaction
			// row. When the header id is missing from it, a header layout is inflated instead.
			if(convertView == null || convertView.findViewById(R.id.view_history_list_header) == null) {
				convertView = LayoutInflater.from(HistoryActivity.this).inflate(R.layout.history_item_section, null);
			}

			IngoTextView headerView = (IngoTextView) convertView.findViewById(R.id.view_history_list_header);
			headerView.setText(header);

			return convertView;
		}


		private View getTransactionItem(View convertView, TransactionData data) {
			// Same reuse check as getHeader: a recycled header view lacks the transaction header
			// id and is replaced by a fresh transaction row.
			if(convertView == null || convertView.findViewById(R.id.view_history_list_transaction_header) == null) {
				convertView = LayoutInflater.from(HistoryActivity.this).inflate(R.layout.history_item_transaction, null);
			}

			IngoTextView topHeader = (IngoTextView) convertView.findViewById(R.id.view_history_list_transaction_header);
			HistoryUtils.setTransactionHeader(topHeader, data);

			IngoTextView bottomHeader = (IngoTextView) convertView.findViewById(R.id.view_history_list_transaction_sub_header);
			HistoryUtils.setTransactionSubHeader(bottomHeader, data);

			IngoTextView amount = (IngoTextView) convertView.findViewById(R.id.view_history_list_transaction_amount);
			HistoryUtils.setTransactionAmount(amount, data);

			ImageView icon = (ImageView) convertView.findViewById(R.id.view_history_list_status_image);
			ProgressBar progress = (ProgressBar) convertView.findViewById(R.id.view_history_list_status_spinner);
			CalendarTextView calendar = (CalendarTextView) convertView.findViewById(R.id.view_history_list_status_calendar);

			// The expected load date is parsed and passed along with the state and statuses, which
			// together choose what the icon, spinner and calendar views show.
			Date triggerDate = DateUtils.dateFromISO8601DateString(data.expectedLoadDate);
			HistoryUtils.setImageViewDrawableBasedOnStateAndStatus(icon, progress, calendar, data.state, data.processingStatus, data.loadStatus,
					data.mobileTransactionTypeId, triggerDate);

			return convertView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Object item = getItem(position);
			// Relies on items holding only Strings and TransactionData, so every non-String item
			// is cast as a transaction.
			if(item instanceof String) {
				return getHeader(convertView, (String) item);
			} else {
				TransactionData itemData = (TransactionData) item;
				return getTransactionItem(convertView, itemData);
			}
		}

	}

}
