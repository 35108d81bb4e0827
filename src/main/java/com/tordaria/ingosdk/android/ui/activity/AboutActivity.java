package com.tordaria.ingosdk.android.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.tordaria.ingosdk.android.R;

/**
 * What the check service is, shown once on the landing screen and from its about button; the
 * close button returns to the landing screen.
 */
public class AboutActivity extends AbstractIngoActivity {

	private View close;

	@Override
	protected void initOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_about);
		this.close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void gatherViews() {
		this.close = findViewById(R.id.activity_about_close);
	}
}
