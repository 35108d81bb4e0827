/*
 * Shows a check image preview, stacked with a progress indicator, a status icon, a caption, a
 * camera icon and a translucent overlay, all from the check_preview_view layout. An image can come
 * from stored front, back or void bytes, from raw bytes, from a Base64 string or from a Bitmap.
 * The byte paths first read the image size and then decode it scaled down toward the view size.
 * showProgress and hideProgress set the public inProgress and valid flags and switch the status
 * icon. recycle frees the bitmap currently shown.
 */
package com.tordaria.ingosdk.android.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.manager.IngoBranding;
import com.tordaria.ingosdk.android.util.Base64Utils;
import com.tordaria.ingosdk.android.util.FilesUtil;

public class CheckPreviewView extends RelativeLayout {
	
	public static enum IMAGE {
		FRONT,
		BACK,
		VOID
	}

	public boolean inProgress = false;
	public boolean valid = false;
	public boolean isIngoCamera;
	
	/**
	 * Decodes the bytes at a reduced sample size once it runs from the view's message queue, when
	 * a measured width may be available.
	 */
	public class DecodeBytesRunnable implements Runnable {

		BitmapFactory.Options options;
		byte[] bytes;
		
		public DecodeBytesRunnable(BitmapFactory.Options options, byte[] bytes) {
			this.options = options;
			this.bytes = bytes;
		}
		
		@Override
		public void run() {
			double widthRatio;
			// Before the view is measured, half the screen width is the target. For example, a
			// 1080-pixel screen gives 540 by integer division, so a 2000-pixel image gives a ratio
			// of about 3.7 and inSampleSize 3, which BitmapFactory may round down to a power of
			// two.
			if(getMeasuredWidth() < 1) {
				Point point = new Point();
				((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(point);
				widthRatio = ((options.outWidth * 1.0) / (point.x / 2));
			} else {
				widthRatio = ((options.outWidth * 1.0) / getMeasuredWidth());
			}
			options.inJustDecodeBounds = false;
			// The ratio is truncated, so an image narrower than its target gives 0, which
			// BitmapFactory treats as 1, meaning full size.
			options.inSampleSize = (int) widthRatio;
			byte[] bytes = this.bytes;
			Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
			ImageView image = (ImageView) findViewById(R.id.check_preview_image_view);
			image.setImageBitmap(bitmap);
			image.setVisibility(VISIBLE);
		}
		
	}
	
	public CheckPreviewView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.check_preview_view, this);
	}
	
	public CheckPreviewView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.check_preview_view, this);
	}
	
	public CheckPreviewView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.check_preview_view, this);
	}
	
	public void hideProgress(boolean valid) {
		this.valid = valid;
		inProgress = false;
		findViewById(R.id.check_preview_progress).setVisibility(GONE);
		
		if(!this.valid) {
			findViewById(R.id.check_preview_status).setVisibility(VISIBLE);
			// A branding image name is resolved as a drawable in the app's package; when the name
			// is empty, the bundled red error icon is used.
			if(!TextUtils.isEmpty(IngoBranding.getInstance().getFailureIndicatorImageSmall())) {
				((ImageView) findViewById(R.id.check_preview_status)).setImageResource(getResources().getIdentifier(IngoBranding.getInstance().getFailureIndicatorImageSmall(), "drawable", getContext().getPackageName()));
			} else {
				((ImageView) findViewById(R.id.check_preview_status)).setImageDrawable(getResources().getDrawable(R.drawable.red_error_icon_sm));
			}
		} else {
			findViewById(R.id.check_preview_status).setVisibility(GONE);
		}
		// Layout and redraw are requested because the progress and status views have just changed
		// visibility.
		requestLayout();
		invalidate();
	}

	public void hideRootBorder() {
		// Resource id 0 removes the root's background border.
		findViewById(R.id.check_preview_root).setBackgroundResource(0);
	}

	public void hideTextAndCamera() {
		findViewById(R.id.check_preview_text).setVisibility(GONE);
		findViewById(R.id.check_preview_camera_icon).setVisibility(GONE);
	}

	public void hideTranslucentView() {
		// INVISIBLE hides the overlay but keeps its space in the layout.
		findViewById(R.id.check_preview_translucent_overlay).setVisibility(INVISIBLE);
	}

	public void loadBackCheckImage() {
		loadCheckImage(IMAGE.BACK);
	}

	public void loadCheckImage(IMAGE frontOrBack) {
		byte[] b64file = new byte[0];
		switch(frontOrBack) {
			case FRONT: b64file = FilesUtil.getFrontCheckBytes(getContext()); break;
			case BACK: b64file = FilesUtil.getBackCheckBytes(getContext()); break;
			case VOID: b64file = FilesUtil.getVoidBytes(getContext()); break;
		}
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating pixels; the
		// runnable reuses the same options for the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(b64file, 0, b64file.length, options);
		
		// post defers the real decode until the view has had a chance to be measured.
		post(new DecodeBytesRunnable(options, b64file));
	}

	public void loadFrontCheckImage() {
		loadCheckImage(IMAGE.FRONT);
	}
	
	public void loadVoidImage() {
		loadCheckImage(IMAGE.VOID);
	}

	public void recycle() {
		ImageView image = (ImageView)findViewById(R.id.check_preview_image_view);
		// Only a BitmapDrawable's bitmap is recycled, and only once, because isRecycled is checked
		// first.
		if(image != null && image.getDrawable() != null && image.getDrawable() instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable)image.getDrawable()).getBitmap();
			if(bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}

	public void setPreviewFromBase64(String base64) {
		ImageView image = (ImageView) findViewById(R.id.check_preview_image_view);
		image.setImageBitmap(Base64Utils.stringToImage(base64));
		image.setVisibility(VISIBLE);
	}

	public void setPreviewFromBytes(byte[] stringBytes) {

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// In bounds-only mode this returns no pixels, so the bitmap is reassigned by the second
		// decode below.
		Bitmap bitmap = BitmapFactory.decodeByteArray(stringBytes, 0, stringBytes.length, options);
		
		// Unlike loadCheckImage, this scales by height and decodes right away. For example, a
		// 3000-pixel-tall image in a 600-pixel view gives inSampleSize 5, while an unmeasured view
		// decodes at full size.
		double imageRatio = getMeasuredHeight() < 1 ? 1 : ((options.outHeight * 1.0) / getMeasuredHeight());
		options.inJustDecodeBounds = false;
		options.inSampleSize = (int) imageRatio;
		
		bitmap = BitmapFactory.decodeByteArray(stringBytes, 0, stringBytes.length, options);
		
		ImageView imageWidget = (ImageView) findViewById(R.id.check_preview_image_view);
		imageWidget.setImageBitmap(bitmap);
		imageWidget.setVisibility(VISIBLE);
	}

	public void setText(String text) {
		((TextView) findViewById(R.id.check_preview_text)).setText(text);
		((TextView) findViewById(R.id.check_preview_text)).setVisibility(VISIBLE);
	}

	public void showBitmap(Bitmap bitmap) {
		ImageView image = (ImageView) findViewById(R.id.check_preview_image_view);
		image.setImageBitmap(bitmap);
		image.setVisibility(VISIBLE);
	}

	public void showProgress() {
		inProgress = true;
		findViewById(R.id.check_preview_progress).setVisibility(VISIBLE);
		// valid is cleared while in progress, so it is true only after hideProgress(true).
		valid = false;
		findViewById(R.id.check_preview_status).setVisibility(GONE);
		requestLayout();
		invalidate();
	}

	public void showTranslucentView() {
		findViewById(R.id.check_preview_translucent_overlay).setVisibility(VISIBLE);
	}
	
}
