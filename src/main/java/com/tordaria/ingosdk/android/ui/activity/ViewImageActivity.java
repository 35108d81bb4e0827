/*
 * Shows, full screen without the action bar, an image passed as a byte array in an intent extra,
 * and finishes at once when the extra is missing.
 */
package com.tordaria.ingosdk.android.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.tordaria.ingosdk.android.R;

public class ViewImageActivity  extends AbstractIngoActivity{

	ImageView imageView;
	
	@Override
	public void initOnCreate(Bundle inState){
		setContentView(R.layout.activity_view_image);
		byte[] imageBytes = getIntent().getByteArrayExtra("com.tordaria.ingosdk.android.extra.transaction.data");
		
		getSupportActionBar().hide();
		
		if(imageBytes != null){
			// decodeByteArray returns null for bytes it cannot decode, leaving the view empty.
			Bitmap theImage = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
			imageView.setImageBitmap(theImage);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}else{
			finish();
		}
	}
	
	@Override
	protected void gatherViews(){
		imageView = (ImageView) findViewById(R.id.activity_view_image);
	}
}
