/*
 * Fills two customer-service contact rows from the build configuration held by InstanceManager.
 * initOnCreate sets the layout and passes each row's views and configured texts to showRow.
 * showRow either hides a disabled row or fills its texts and makes its link start a dial, mail or
 * browser activity. The row fields are assigned only in gatherViews, so they must be gathered from
 * the inflated layout before initOnCreate reaches showRow.
 */
package com.tordaria.ingosdk.android.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.manager.IngoBuildConfigs;
import com.tordaria.ingosdk.android.manager.InstanceManager;

/**
 * The two ways to reach customer service that the configuration gives: each row has a header, a
 * sub-header and a link that dials ("phone"), writes an e-mail ("email") or opens a web page; a
 * disabled row is hidden.
 */
public class CustomerServiceActivity extends AbstractIngoActivity {

	private View rowOne, rowTwo;
	private TextView rowOneHeader, rowOneSubheader, rowOneLink, rowTwoHeader, rowTwoSubheader, rowTwoLink;

	@Override
	protected void initOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_customer_service);
		// The configuration is read once at creation, and the rows are filled from it at that
		// point only.
		IngoBuildConfigs configs = InstanceManager.getBuildConfigs();
		showRow(this.rowOne, this.rowOneHeader, this.rowOneSubheader, this.rowOneLink, configs.isCustomerServiceRowOneDisabled(),
				configs.getCustomerServiceRowOneHeader(), configs.getCustomerServiceRowOneSubheader(),
				configs.getCustomerServiceRowOneLinkText(), configs.getCustomerServiceRowOneLinkType(), configs.getCustomerServiceRowOneLink());
		showRow(this.rowTwo, this.rowTwoHeader, this.rowTwoSubheader, this.rowTwoLink, configs.isCustomerServiceRowTwoDisabled(),
				configs.getCustomerServiceRowTwoHeader(), configs.getCustomerServiceRowTwoSubheader(),
				configs.getCustomerServiceRowTwoLinkText(), configs.getCustomerServiceRowTwoLinkType(), configs.getCustomerServiceRowTwoLink());
	}

	private void showRow(View row, TextView header, TextView subheader, TextView link, boolean disabled,
			String headerText, String subheaderText, String linkText, final String linkType, final String target) {
		// GONE removes the row from the layout entirely, so it takes no space; its texts and click
		// listener are never set.
		if (disabled) {
			row.setVisibility(View.GONE);
			return;
		}
		header.setText(headerText);
		subheader.setText(subheaderText);
		link.setText(linkText);
		// linkType and target are captured now, but the intent is chosen on each tap. Example:
		// type "Phone" with target "5551234" matches case-insensitively and dials "tel:5551234".
		// Any other type, including null, makes the target a full URI for ACTION_VIEW.
		link.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				if ("phone".equalsIgnoreCase(linkType)) {
					intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + target));
				} else if ("email".equalsIgnoreCase(linkType)) {
					// ACTION_SENDTO with a mailto URI is handled by e-mail apps, with the target
					// as the recipient.
					intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + target));
				} else {
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
				}
				// When no installed app can handle the intent, the failure is only logged and the
				// tap has no visible effect.
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					logger.error("Nothing can open " + target, e);
				}
			}
		});
	}

	@Override
	protected void gatherViews() {
		this.rowOne = findViewById(R.id.activity_customer_service_row_one);
		this.rowOneHeader = (TextView) findViewById(R.id.activity_customer_service_row_one_header);
		this.rowOneSubheader = (TextView) findViewById(R.id.activity_customer_service_row_one_subheader);
		this.rowOneLink = (TextView) findViewById(R.id.activity_customer_service_row_one_link);
		this.rowTwo = findViewById(R.id.activity_customer_service_row_two);
		this.rowTwoHeader = (TextView) findViewById(R.id.activity_customer_service_row_two_header);
		this.rowTwoSubheader = (TextView) findViewById(R.id.activity_customer_service_row_two_subheader);
		this.rowTwoLink = (TextView) findViewById(R.id.activity_customer_service_row_two_link);
	}
}
