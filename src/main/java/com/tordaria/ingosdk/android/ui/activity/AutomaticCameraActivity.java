/*
 * Runs a full-screen camera screen that captures one photo of a check, ID side, void check or
 * selfie, shows it for review and stores its JPEG bytes. The picture type comes from the launching
 * intent in initOnCreate, which also wires every button and restores the flash choice. onResume
 * builds a fresh DocumentDetectorManager and starts the camera while isTakingPicture is set. A
 * shutter tap ends in the documentCapture callback, which decodes, orients and saves the image.
 * The fields cameraState, isTakingPicture, previewBitmap and cameraBytes are shared between the
 * callbacks and the button listeners.
 */
package com.tordaria.ingosdk.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.exifinterface.media.ExifInterface;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.listener.DismissDialogOnClickListener;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.persistent.AppPrefs;
import com.tordaria.ingosdk.android.ui.DocumentDetectionCallback;
import com.tordaria.ingosdk.android.ui.dialog.ShowAttentionDialog;
import com.tordaria.ingosdk.android.ui.view.DocumentDetectorManager;
import com.tordaria.ingosdk.android.util.FilesUtil;
import com.tordaria.ingosdk.android.util.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Registers itself as the detection callback in startCamera, so documentCapture and detectionError
 * can only arrive while that registration holds; stopCamera and stopDetection clear it.
 */
public class AutomaticCameraActivity extends TransactionActivity implements DocumentDetectionCallback
{
	private static final Logger logger = new Logger(CameraActivity.class);
	private Context ctx;
	private Activity act;
	private RelativeLayout header;
	private RelativeLayout footer;
	private FrameLayout previewFrameLayout;
    /**
     * Read from the intent: 0 front check, 1 back check, 2 front id, 3 back id, 4 void check, 5
     * selfie; any other value makes initOnCreate throw.
     */
    private int pictureType;
	private ImageView cancel;
	private TextView use;
	private TextView redo;
	private ImageView image;
	private ImageView flashControl;
	private ImageView modeControl;
	private View shutter;
	/**
	 * Set on the first accepted tap of use, so later taps do nothing while the activity finishes.
	 */
	private boolean useClicked;
	private Bitmap previewBitmap;
	/**
	 * Holds the captured JPEG; for a selfie it is replaced by the rotated and mirrored re-encoding
	 * before saving.
	 */
	private byte[] cameraBytes;
	/**
	 * Cleared after a capture so onResume does not restart the preview over a photo under review;
	 * redo sets it again.
	 */
	private boolean isTakingPicture = true;
	private CameraState cameraState = CameraState.AUTO;

	private DocumentDetectorManager documentDetectorManager;

	private FlashState flashState = FlashState.AUTO;

	/**
	 * Ordinals are what AppPrefs stores, so reordering these constants changes the meaning of
	 * saved settings.
	 */
	public static enum CameraState {
		AUTO,
		MANUAL,
		OFF
	}

	/**
	 * Persisted by ordinal as well, and passed to the detector when the camera starts or the flash
	 * icon is tapped.
	 */
	public static enum FlashState {
		AUTO,
		ON,
		OFF
	}

	/**
	 * Only the MANUAL ordinal (1) maps to MANUAL; every other stored value, OFF (2) included,
	 * reads back as AUTO.
	 */
	private CameraState getStoredCameraState() {
		return AppPrefs.getInstance().getAutoCaptureSetting() == CameraState.MANUAL.ordinal() ? CameraState.MANUAL : CameraState.AUTO;
	}

	/**
	 * Cycles AUTO to OFF to ON and back to AUTO, setting the icon for the new state; the caller
	 * persists and applies it afterwards.
	 */
	private void onFlashIconClicked() {
		switch (flashState) {
			case ON:
				flashControl.setImageDrawable(getResources().getDrawable(R.drawable.ic_flash_auto_white_36dp));
				flashState = FlashState.AUTO;
				break;

			case OFF:
				flashControl.setImageDrawable(getResources().getDrawable(R.drawable.ic_flash_on_white_36dp));
				flashState = FlashState.ON;
				break;

			case AUTO:
				flashControl.setImageDrawable(getResources().getDrawable(R.drawable.ic_flash_off_white_36dp));
				flashState = FlashState.OFF;
				break;
		}
	}

	/**
	 * Persists MANUAL and registers the callback before starting the preview, so a shutter tap can
	 * reach documentCapture; the mode icon is tinted white.
	 */
	private void startCamera() {
		cameraState = CameraState.MANUAL;
		AppPrefs.getInstance().setAutoCaptureSetting(cameraState.ordinal());

		documentDetectorManager.setDetectionCallback(this);
		documentDetectorManager.startCamera(flashState);

		shutter.setVisibility(View.VISIBLE);

		Drawable dw = getResources().getDrawable(R.drawable.ic_auto_off);
		dw.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
		modeControl.setImageDrawable(dw);
	}

	/**
	 * With the flag set, OFF is stored; onStop passes false, so leaving the screen keeps the
	 * stored setting.
	 */
	private void stopCamera(boolean cameraStatePersistent) {
		if (cameraStatePersistent) {
			cameraState = CameraState.OFF;
			AppPrefs.getInstance().setAutoCaptureSetting(cameraState.ordinal());
		}
		documentDetectorManager.setDetectionCallback(null);
		documentDetectorManager.stopCamera();
		shutter.setVisibility(View.INVISIBLE);

		System.gc();
	}

	/**
	 * Stops only the detection step, leaving the camera itself alone, and null-checks the manager.
	 */
	private void stopDetection(boolean cameraStatePersistent) {
		if (cameraStatePersistent) {
			cameraState = CameraState.OFF;
			AppPrefs.getInstance().setAutoCaptureSetting(cameraState.ordinal());
		}

		if (documentDetectorManager != null) documentDetectorManager.stopDetection();
		if (documentDetectorManager != null) documentDetectorManager.setDetectionCallback(null);

		System.gc();
	}

	@Override
	public void detectionError(Exception error) {
		error.printStackTrace();
		finish();
		Toast.makeText(getApplicationContext(), "Detection Error!", Toast.LENGTH_LONG).show();
	}

	@Override
	public void documentCapture(byte[] imageBytes) {
		if (cameraState == CameraState.AUTO) {
			documentDetectorManager.stopDetection();
		} else {
			documentDetectorManager.stopCamera();
			shutter.setVisibility(View.GONE);
		}

		previewFrameLayout.setVisibility(View.INVISIBLE);
		cameraBytes = imageBytes;
		// Decodes the full JPEG once; this bitmap is shown directly for every type except the
		// selfie.
		previewBitmap = BitmapFactory.decodeByteArray(cameraBytes, 0, cameraBytes.length);
		logger.debug("Captured Bitmap Size w" + previewBitmap.getWidth() + " x h" + previewBitmap.getHeight());
		int cameraOrientation = 0;
		ExifInterface exif = null;
		// A failed EXIF read is logged and orientation stays 0, so the image is used as decoded.
		try {
			exif = new ExifInterface(new ByteArrayInputStream(cameraBytes));
		} catch (Exception e) {
			logger.error("IOException reading EXIF", e);
		}
		// A missing orientation tag gives null, which takes the "EXIF NULL" branch instead of
		// defaulting to 0.
		Integer cameraOrientationInt = exif == null || exif.getAttribute(ExifInterface.TAG_ORIENTATION) == null ? null : exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);

		if (cameraOrientationInt != null) {

			// map the EXIF orientation value to degrees
			if (cameraOrientationInt == 6) {
				cameraOrientation = 90;
			} else if (cameraOrientationInt == 8) {
				cameraOrientation = 270;
			} else if (cameraOrientationInt == 3) {
				cameraOrientation = 180;
			}

			logger.debug("EXIF " + cameraOrientation + " " + cameraOrientationInt);
		} else {
			logger.debug("EXIF NULL");

		}

		// selfie image
		if (pictureType == 5) {
			((ImageView) findViewById(R.id.activity_camera_image)).setImageBitmap(previewBitmap);

			Matrix matrix = new Matrix();
			// rotate the Bitmap
			matrix.postRotate(cameraOrientation, previewBitmap.getWidth() / 2, previewBitmap.getHeight() / 2);

			// mirror horizontally
			matrix.postScale(-1, 1);

			Bitmap tempBitmap = Bitmap.createBitmap(previewBitmap, 0, 0, previewBitmap.getWidth(), previewBitmap.getHeight(), matrix, true);
			// The source is recycled once copied and the field nulled, so redo and use never touch
			// it; tempBitmap is held only by the ImageView.
			previewBitmap.recycle();
			previewBitmap = null;

			((ImageView) findViewById(R.id.activity_camera_image)).setImageBitmap(tempBitmap);

			if (!tempBitmap.isRecycled()) {
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// Quality 100 re-encodes the oriented pixels, so the saved selfie bytes need no
				// orientation tag to look right.
				tempBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				cameraBytes = stream.toByteArray();
			}
		} else {
			((ImageView) findViewById(R.id.activity_camera_image)).setImageBitmap(previewBitmap);
		}

		// Starts true for the selfie because the switch has no branch for type 5 and writes
		// nothing here; every other type takes the result of its FilesUtil write.
		boolean success = pictureType == 5;
		findViewById(R.id.activity_camera_image).setVisibility(View.VISIBLE);
		switch (pictureType) {
			case 0: // front check
				success = FilesUtil.writeFrontCheckBytes(AutomaticCameraActivity.this, cameraBytes);
				break;
			case 1: // back check
				success = FilesUtil.writeBackCheckBytes(AutomaticCameraActivity.this, cameraBytes);
				break;
			case 2: // front id
				success = FilesUtil.writeFrontIdBytes(AutomaticCameraActivity.this, cameraBytes);
				break;
			case 3: // back id
				success = FilesUtil.writeBackIdBytes(AutomaticCameraActivity.this, cameraBytes);
				break;
			case 4: // void check
				success = FilesUtil.writeVoidBytes(AutomaticCameraActivity.this, cameraBytes);
				break;
		}
		final boolean resultSave = success;
		// Switches the footer to review mode and shows the save error from the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				use.setVisibility(View.VISIBLE);
				redo.setVisibility(View.VISIBLE);
				flashControl.setVisibility(View.GONE);
				modeControl.setVisibility(View.GONE);

				if (!resultSave) {
					ShowAttentionDialog.showAttentionDialog(act, CameraActivity.class, "Could not save photo. Please check space available on the device", getString(R.string.dialog_attention_dismiss_action), new DismissDialogOnClickListener.FollowUpActionListener() {
						@Override
						public void onClick(View v) {
							// Dismissing the dialog runs the redo listener, which clears the photo
							// and restarts the camera.
							redo.performClick();
						}
					}, null, null);
					logger.error("Error saving photo!!!");
				}
			}
		});

		logger.debug("onPictureTaken - jpeg");
		isTakingPicture = false;
	}

	/**
	 * Always false, so redo always hides the mode control.
	 */
	private boolean isAutoCaptureEnabled() {
		return false;
	}

	@Override
	protected void gatherViews() {
		cancel = (ImageView)findViewById(R.id.activity_camera_cancel);
		use = (TextView)findViewById(R.id.activity_camera_use);
		redo = (TextView)findViewById(R.id.activity_camera_redo);
		image = (ImageView)findViewById(R.id.activity_camera_image);
		flashControl = (ImageView)findViewById(R.id.activity_camera_flash);
		modeControl = (ImageView)findViewById(R.id.activity_camera_mode);
		shutter = findViewById(R.id.activity_camera_shutter);
		header = (RelativeLayout)findViewById(R.id.activity_camera_header);
		footer = (RelativeLayout)findViewById(R.id.activity_camera_footer);
	}

	public FlashState getStoredFlashState() {
		int flashStateInt = AppPrefs.getInstance().getFlashSetting();
		// Any unknown stored integer falls back to AUTO.
		return flashStateInt == FlashState.OFF.ordinal() ? FlashState.OFF : (flashStateInt == FlashState.ON.ordinal() ? FlashState.ON : FlashState.AUTO);
	}

	@Override
	protected void initOnCreate(Bundle savedInstanceState) {
		ctx = this;
		act = this;

		if (null != getSupportActionBar())
			getSupportActionBar().hide();

		setContentView(R.layout.activity_automatic_camera);
		previewFrameLayout = (FrameLayout) findViewById(R.id.frame_layout);

		((TextView)findViewById(R.id.activity_camera_void_text)).setVisibility(View.GONE);

		// A missing extra yields -1, which reaches the default branch and throws.
		pictureType = getIntent().getIntExtra("com.tordaria.ingosdk.android.extraactivity_camera_picture_type", -1);
        switch(pictureType) {
			case 0: // front check
				break;
			case 2: // front id
				break;
			case 1: // back check
				break;
			case 3: // back id
				break;
			case 4: // void check
				// Only the void-check type shows the enlarged void text overlay.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						((TextView)findViewById(R.id.activity_camera_void_text)).setTextSize((float)58);
						findViewById(R.id.activity_camera_void_text).setVisibility(View.VISIBLE);
					}
				});
				break;
			case 5: // selfie
				break;
			default:
				throw new RuntimeException("Unknown Picture Type");
		}
		
		cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// ID and selfie flows confirm through a dialog; check flows return RESULT_CANCELED
            	// at once.
            	if("CANCEL_ON_KYC".equals(getCancellingWhere())) {
					showCancelDialog();
            	} else {
					setResult(Activity.RESULT_CANCELED);
            		finish();
            	}
        	}
        });

		shutter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The photo does not come back here; it arrives later through documentCapture.
				documentDetectorManager.takePicture();
			}
		});

		flashControl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onFlashIconClicked();
				// Runs after onFlashIconClicked so the new state, not the old one, is stored and
				// sent to the detector.
				AppPrefs.getInstance().setFlashSetting(flashState.ordinal());
				documentDetectorManager.setFlashMode(flashState);
			}
		});

		modeControl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startCamera();
			}
		});
		
		redo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An analytics failure is logged and ignored so the retake still proceeds.
                try {
                    (InstanceManager.getGoogleAnalyticsHelper()).retakeCheckImage(AutomaticCameraActivity.this);
                } catch(Exception e) {
                    logger.error("Error reporting event");
                }

				previewFrameLayout.setVisibility(View.VISIBLE);

            	((ImageView)findViewById(R.id.activity_camera_image)).setImageBitmap(null);
            	// After a selfie capture the field is already null, so only a non-selfie preview
            	// bitmap is recycled here.
            	if(previewBitmap != null && !previewBitmap.isRecycled()) {
            		previewBitmap.recycle();
            	}
            	previewBitmap = null;
            	flashControl.setVisibility(View.VISIBLE);

            	if (isAutoCaptureEnabled()) modeControl.setVisibility(View.VISIBLE);
            	else modeControl.setVisibility(View.GONE);

            	redo.setVisibility(View.INVISIBLE);
        		use.setVisibility(View.INVISIBLE);
            	System.gc();
            	// Set before restarting so a later onResume also restarts the camera instead of
            	// keeping a blank review.
            	isTakingPicture = true;
            	startCamera();
            }
        });
		
		use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Both a first tap and a valid session are needed; otherwise the tap is ignored
            	// and the activity stays open.
            	if(!useClicked && isSessionValid()) {
                    useClicked = !useClicked;
	            	if(previewBitmap != null) {
	            		image.setImageBitmap(null);
	            		previewBitmap.recycle();
	            	}

	    			setResult(Activity.RESULT_OK);
	    			finish();
            	}
            }
        });

		// Restores the saved flash choice and its icon, since startCamera hands flashState to the
		// detector.
		flashState = getStoredFlashState();

		switch (flashState) {
			case OFF:
				flashControl.setImageDrawable(getResources().getDrawable(R.drawable.ic_flash_off_white_36dp));
				break;
			case ON:
				flashControl.setImageDrawable(getResources().getDrawable(R.drawable.ic_flash_on_white_36dp));
				break;
			case AUTO:
			default:
				flashControl.setImageDrawable(getResources().getDrawable(R.drawable.ic_flash_auto_white_36dp));
				break;
		}

		// The stored value is read but then overridden, so the activity always works in MANUAL
		// mode.
		cameraState = getStoredCameraState();
		modeControl.setVisibility(View.GONE);
		cameraState = CameraState.MANUAL;

		// Transparent-to-black gradients darken the top edge behind the header and the bottom edge
		// behind the footer.
		GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
				new int[]{0x0, 0xff000000});
		header.setBackgroundDrawable(gradient);

		gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				new int[]{0x0, 0xff000000});
		footer.setBackgroundDrawable(gradient);
	}

	@Override
	protected void applyBranding() {
		super.applyBranding();
	}

	@Override
	public void onBackPressed() {
		// Back is swallowed in ID and selfie flows; leaving there goes through the cancel button
		// and its dialog.
		if("CANCEL_ON_KYC".equals(getCancellingWhere()))
			return;

		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	protected void onDestroy() {
		if (documentDetectorManager != null) {
			documentDetectorManager.clean();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new manager is made on every resume; removeAllViews drops the previous preview view
		// first.
		documentDetectorManager = new DocumentDetectorManager(this);
		previewFrameLayout.removeAllViews();
		previewFrameLayout.addView(documentDetectorManager);
		if (isTakingPicture) {
			startCamera();
		}
	}

    @Override
    public void onStop() {
        super.onStop();
		// In the OFF state nothing is stopped here.
		if(cameraState == CameraState.AUTO)
			stopDetection(false);
		else if(cameraState == CameraState.MANUAL)
			stopCamera(false);
    }

	@Override
	public String getCancellingWhere() {
		// front id, back id or selfie
		if(pictureType == 2
				|| pictureType == 3
				|| pictureType == 5) {
			return "CANCEL_ON_KYC";
		} else if (pictureType == 4) {
			return "CANCEL_ON_FRANKING";
		}

		return "CANCEL_BEFORE_CHECK";
	}
}
