/*
 * Captures one photo with the legacy Camera API for a numbered picture type read from the
 * launching intent, shows it for review, and then either stores it on disk or uploads it as a KYC
 * document. onResume opens a camera and hands it to the Preview view. A tap on the root view
 * autofocuses or shoots directly, and jpegCallback decodes the JPEG, rotates and mirrors it for
 * type 5, saves the bytes and reveals the use/redo buttons. The flags waitingForUser and
 * useClicked gate taps so each capture and each upload fires once, and resetCamera restores both.
 * For types 2, 3 and 5 a successful upload chains on: 2 opens type 3, 3 opens type 5 in portrait,
 * and 5 updates the customer's KYC status and shows a review dialog.
 */
package com.tordaria.ingosdk.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Base64;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.exifinterface.media.ExifInterface;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.asynctask.callback.BaseApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.json.model.KycDocument;
import com.tordaria.ingosdk.android.http.json.request.UploadKYCDocumentRequest;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.listener.DismissDialogOnClickListener;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.ui.dialog.ShowAttentionDialog;
import com.tordaria.ingosdk.android.ui.view.Preview;
import com.tordaria.ingosdk.android.util.FilesUtil;
import com.tordaria.ingosdk.android.util.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Implements AutoFocusCallback so the activity itself can be passed to camera.autoFocus, and
 * onAutoFocus then takes the picture.
 */
public class CameraActivity extends TransactionActivity implements Camera.AutoFocusCallback {

	private static final Logger logger = new Logger(CameraActivity.class);
	/**
	 * True while no capture is in progress. The root-view tap sets it false before focusing,
	 * onAutoFocus only shoots when it is false, and resetCamera sets it true again.
	 */
	private boolean waitingForUser = true;
	private Camera camera;
	private Preview preview;
	private Context ctx;
	private Activity act;
	/**
	 * JPEG bytes from the last capture. For type 5 these are replaced by the mirrored, re-encoded
	 * image, and they are uploaded directly from memory.
	 */
	private byte[] cameraBytes;
	/**
	 * Read from the intent extra in initOnCreate; values 0 to 5 pick the title, the storage file
	 * and the upload step, and any other value throws there.
	 */
	private int pictureType;
	private TextView cancel, tapAnywhere, use, redo, title;
	private ImageView image;
	/**
	 * Decoded only for on-screen review; the upload uses cameraBytes or the stored files, so it is
	 * recycled before upload, on reset and on destroy.
	 */
	private Bitmap previewBitmap;

	/**
	 * indicates use was clicked. we need to prevent this from being handled twice
	 */
	private boolean useClicked;

	@Override
	protected void applyBranding() {
	}
	
	@Override
	public String getCancellingWhere() {
		// KYC types 2, 3 and 5 yield CANCEL_ON_KYC, which makes onBackPressed do nothing and makes
		// the cancel button show a dialog instead of finishing.
		switch (this.pictureType) {
		case 2:
		case 3:
		case 5:
			return "CANCEL_ON_KYC";
		case 4:
			return "CANCEL_ON_FRANKING";
		default:
			return "CANCEL_BEFORE_CHECK";
		}
	}
    
	/**
	 * takePicture stops the camera preview, so it must be restarted before another capture, and
	 * the camera is handed back to the Preview view.
	 */
	private void resetCam() {
		this.camera.startPreview();
		this.preview.setCamera(this.camera);
	}

	/**
	 * Shared by the redo button and every upload failure, so after an error the user is back at
	 * the tap-to-capture state with useClicked cleared.
	 */
	private void resetCamera() {
		// resetting the camera requires a preview
		resetCam();
		
		// reset UI in case of error
		this.image.setVisibility(View.INVISIBLE);
		// The bitmap is recycled but the field is not cleared, which is why onDestroy checks
		// isRecycled before recycling it.
		this.image.setImageBitmap(null);
		if (this.previewBitmap != null)
			this.previewBitmap.recycle();
		
		// reset controllers
		this.waitingForUser = true;
		this.useClicked = false;
		this.tapAnywhere.setVisibility(View.VISIBLE);
		this.redo.setVisibility(View.INVISIBLE);
		this.use.setVisibility(View.INVISIBLE);
	}
	
	@Override
	protected void gatherViews() {
		this.cancel = (TextView) findViewById(R.id.activity_camera_cancel);
		this.tapAnywhere = (TextView) findViewById(R.id.activity_camera_tap_anywhere);
		this.use = (TextView) findViewById(R.id.activity_camera_use);
		this.redo = (TextView) findViewById(R.id.activity_camera_redo);
		this.title = (TextView) findViewById(R.id.activity_camera_title);
		this.image = (ImageView) findViewById(R.id.activity_camera_image);
	}

	/**
	 * The success flag is ignored, so a picture is taken even when focusing fails, as long as a
	 * tap has cleared waitingForUser.
	 */
	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		if (!this.waitingForUser) {
			camera.takePicture(this.shutterCallback, this.rawCallback, this.jpegCallback);
		}
	}

	@Override
	public void onBackPressed() {
		// For KYC types the back key is swallowed; leaving goes through the cancel button's dialog
		// instead.
		if (!"CANCEL_ON_KYC".equals(getCancellingWhere())) {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Any nonzero orientation extra locks portrait, otherwise landscape. requestWindowFeature
		// has to run before content is set, so these steps precede super.onCreate.
		if (!isPortrait())
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the review bitmap's pixel memory unless resetCamera or the use button already
		// recycled it.
		if (this.previewBitmap != null && !this.previewBitmap.isRecycled())
			this.previewBitmap.recycle();
		this.cameraBytes = null;
	}

	@Override
	protected void initOnCreate(Bundle savedInstanceState) {
		this.ctx = this;
		this.act = this;
		if (getSupportActionBar() != null)
			getSupportActionBar().hide();

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				CameraActivity.this.setContentView(R.layout.activity_camera_pivot);
				// The Preview view receives the portrait flag and the current display rotation so
				// it can lay out the camera feed for this orientation.
				CameraActivity.this.preview = new Preview(CameraActivity.this, (SurfaceView) findViewById(R.id.surfaceView), isPortrait(), getWindowManager().getDefaultDisplay().getRotation());
				CameraActivity.this.preview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
				((FrameLayout) findViewById(R.id.layout)).addView(CameraActivity.this.preview);
				CameraActivity.this.preview.setKeepScreenOn(true);

				findViewById(R.id.activity_camera_root).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Only the first tap while waiting starts a capture; flipping the flag
						// makes later taps during focus or capture do nothing.
						if (CameraActivity.this.waitingForUser) {
							CameraActivity.this.waitingForUser = !CameraActivity.this.waitingForUser;
							if (CameraActivity.this.preview.isAutoFocusAvailable()) {
								CameraActivity.this.camera.autoFocus(CameraActivity.this);
							} else {
								// Without autofocus, onAutoFocus would never be called, so the
								// picture is taken immediately.
								CameraActivity.this.camera.takePicture(CameraActivity.this.shutterCallback, CameraActivity.this.rawCallback, CameraActivity.this.jpegCallback);
							}
						}
					}
				});

				Intent intent = getIntent();
				// A missing extra defaults to -1 and reaches the default branch, so the activity
				// throws.
				CameraActivity.this.pictureType = intent.getIntExtra("com.tordaria.ingosdk.android.extraactivity_camera_picture_type", -1);
				switch (CameraActivity.this.pictureType) {

				default:
					throw new RuntimeException("Unknown Picture Type");

				case 2:
					CameraActivity.this.title.setText(getString(R.string.activity_camera_title_id_front));
					break;
					
				case 3:
					CameraActivity.this.title.setText(getString(R.string.activity_camera_title_id_back));
					break;

				case 1:
					CameraActivity.this.title.setText(getString(R.string.activity_camera_title_check_back));
					break;

				case 0:
					CameraActivity.this.title.setText(getString(R.string.activity_camera_title_check_front));
					break;

				case 4:

					CameraActivity.this.title.setText(getString(R.string.activity_camera_title_void));
					final TextView voidTextView = (TextView) findViewById(R.id.activity_camera_void_text);
					// The large void overlay text is shown only for type 4.
					voidTextView.setTextSize(58);
					findViewById(R.id.activity_camera_void_text).setVisibility(View.VISIBLE);
					break;
					
				case 5:
					CameraActivity.this.title.setText(getString(R.string.activity_camera_photo_of_you));
					break;
				}

				CameraActivity.this.cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if ("CANCEL_ON_KYC".equals(getCancellingWhere())) {
							showCancelDialog();
						} else {
							setResult(RESULT_CANCELED);
							finish();
						}
					}
				});

				CameraActivity.this.redo.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						resetCamera();
						// A failure to report the retake event is only logged and does not block
						// the reset that already happened.
						try {
							InstanceManager.getGoogleAnalyticsHelper().retakeCheckImage(CameraActivity.this);
						} catch (Exception e) {
							logger.error("Error reporting event");
						}
					}
				});

				CameraActivity.this.use.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The flag is set only when the session is valid, so with an invalid
						// session it stays false and the use button remains active.
						if (!CameraActivity.this.useClicked) {
							if (isSessionValid()) {
								CameraActivity.this.useClicked = !CameraActivity.this.useClicked;
								
								// we only use the bitmap to show the preview
								// once we get it, we can assume its data is in
								// the bytes var
								if (CameraActivity.this.previewBitmap != null) {
									CameraActivity.this.image.setImageBitmap(null);
									CameraActivity.this.previewBitmap.recycle();
								}
								
								// Types 2 and 3 read back the files written in jpegCallback, while
								// type 5 is never written to a file and uploads cameraBytes held
								// in memory. Types 0, 1 and 4 were already saved and just return
								// RESULT_OK.
								switch (CameraActivity.this.pictureType) {
								case 2:
									final UploadKYCDocumentRequest request1 = new UploadKYCDocumentRequest();
									request1.kycDocument = new KycDocument();
									request1.kycDocument.contentType = 0;
									request1.kycDocument.documentType = 2;
									request1.kycDocument.fileName = InstanceManager.getUserSession().getCustomer().customerId + "_id_front";
									request1.kycDocument.documentContent = Base64.encodeToString(FilesUtil.getFrontIdBytes(CameraActivity.this), Base64.NO_WRAP);
									
									// On failure, resetCamera lets the user retake the photo and
									// clears useClicked so the use button works again.
									executeApiCallAsyncTask(new BaseApiCallAsyncTaskCallback(CameraActivity.this) {

										@Override
										protected void onFailure(MobileStatusResponse response) {
											super.onFailure(response);
											resetCamera();
										}

										@Override
										protected void onSuccess(MobileStatusResponse response) {
											// On success, the next capture screen (type 3) is
											// started, and this one finishes with RESULT_OK.
											Intent intent = new Intent(CameraActivity.this, CameraActivity.class);
											intent.putExtra("com.tordaria.ingosdk.android.extraactivity_camera_picture_type", 3);
											startActivityForResult(intent, 11213);
											setResult(RESULT_OK);
											finish();
										}
									}, request1);
									break;
								case 3:
									final UploadKYCDocumentRequest request2 = new UploadKYCDocumentRequest();
									request2.kycDocument = new KycDocument();
									request2.kycDocument.contentType = 0;
									request2.kycDocument.documentType = 3;
									request2.kycDocument.fileName = InstanceManager.getUserSession().getCustomer().customerId + "_id_back";
									request2.kycDocument.documentContent = Base64.encodeToString(FilesUtil.getBackIdBytes(CameraActivity.this), Base64.NO_WRAP);
									
									executeApiCallAsyncTask(new BaseApiCallAsyncTaskCallback(CameraActivity.this) {

										@Override
										protected void onFailure(MobileStatusResponse response) {
											super.onFailure(response);
											resetCamera();
										}

										@Override
										protected void onSuccess(MobileStatusResponse response) {
											Intent intent = new Intent(CameraActivity.this, CameraActivity.class);
											intent.putExtra("com.tordaria.ingosdk.android.extraactivity_camera_picture_type", 5);
											// Orientation 1 makes isPortrait true in the next
											// activity, so the self-portrait uses the front camera
											// and a portrait layout.
											intent.putExtra("com.tordaria.ingosdk.android.extra.orientation", 1);
											startActivityForResult(intent, 11213);
											setResult(RESULT_OK);
											finish();
										}
									}, request2);
									break;
								case 5:
									final UploadKYCDocumentRequest request3 = new UploadKYCDocumentRequest();
									request3.kycDocument = new KycDocument();
									request3.kycDocument.contentType = 0;
									request3.kycDocument.documentType = 1;
									request3.kycDocument.fileName = InstanceManager.getUserSession().getCustomer().customerId + "_self_portrait";
									request3.kycDocument.documentContent = Base64.encodeToString(CameraActivity.this.cameraBytes, Base64.NO_WRAP);

									executeApiCallAsyncTask(new BaseApiCallAsyncTaskCallback(CameraActivity.this) {

										@Override
										protected void onFailure(MobileStatusResponse response) {
											super.onFailure(response);
											resetCamera();
										}

										@Override
										protected void onSuccess(MobileStatusResponse response) {
											// Updates the in-memory customer record only. The
											// activity then stays open until onDismiss sees
											// request code 1113.
											InstanceManager.getUserSession().getCustomer().kycStatus = 500;

											showKycDocumentsInReviewDialog();
										}
									}, request3);
									break;
								default:
									setResult(RESULT_OK);
									finish();
									break;
								}
							}
						}
					}
				});
			}
		});
	}

	/**
	 * Empty shutter and raw callbacks are passed to takePicture; all the work happens in
	 * jpegCallback.
	 */
	Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
		@Override
		public void onShutter() {
		}
	};

	Camera.PictureCallback rawCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
		}
	};

	Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(final byte[] data, Camera camera) {
			CameraActivity.this.cameraBytes = data;
			CameraActivity.this.previewBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

			// Read the EXIF Info on the Camera Image
			ExifInterface exif = null;
			try {
				exif = new ExifInterface(new ByteArrayInputStream(CameraActivity.this.cameraBytes));
			} catch (Exception e) {
    			logger.error("IOException reading EXIF", e);
			}

			// Null when the stream could not be parsed or has no orientation tag; otherwise the
			// tag value, with 0 as the fallback.
			final Integer exifOrientation = exif == null || exif.getAttribute(ExifInterface.TAG_ORIENTATION) == null ? null : exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
			int rotationInfo = 0;

			// map the EXIF orientation to a rotation in degrees
			if (exifOrientation != null) {
				// Example: a sensor image tagged 6 gets rotationInfo 90. Tags other than 6, 8, 3
				// and 1 (for example a mirrored tag 2) leave rotationInfo at 0.
				if (exifOrientation == 6)
					rotationInfo = 90;
				else if (exifOrientation == 8)
					rotationInfo = 270;
				else if (exifOrientation == 3)
					rotationInfo = 180;
				else if (exifOrientation == 1)
					rotationInfo = 0;
				logger.debug("EXIF " + rotationInfo + " " + exifOrientation);
			} else {
				logger.debug("EXIF NULL");
			}

			// only self portrait needs to be flipped
			if (CameraActivity.this.pictureType == 5) {
	
				((ImageView) findViewById(R.id.activity_camera_image)).setImageBitmap(CameraActivity.this.previewBitmap);
				
				Matrix matrix = new Matrix();
				// Rotates about the centre and then mirrors horizontally. createBitmap maps the
				// source rectangle through the matrix, so a 4000x3000 image with tag 6 becomes a
				// mirrored 3000x4000 image.
				matrix.postRotate(rotationInfo, CameraActivity.this.previewBitmap.getWidth() / 2, CameraActivity.this.previewBitmap.getHeight() / 2);
				matrix.postScale(-1, 1);
				Bitmap transform = Bitmap.createBitmap(CameraActivity.this.previewBitmap, 0, 0, CameraActivity.this.previewBitmap.getWidth(), CameraActivity.this.previewBitmap.getHeight(), matrix, true);	

				// The original bitmap is no longer needed once transform exists; nulling the field
				// makes the use button and onDestroy skip it.
				CameraActivity.this.previewBitmap.recycle();
				CameraActivity.this.previewBitmap = null;

				((ImageView) findViewById(R.id.activity_camera_image)).setImageBitmap(transform);
				
				if (!transform.isRecycled()) {
					ByteArrayOutputStream outStr = new ByteArrayOutputStream();
					// Re-encodes at JPEG quality 100, so the uploaded bytes carry the rotation and
					// mirroring in their pixels rather than in an EXIF tag.
					transform.compress(Bitmap.CompressFormat.JPEG, 100, outStr);
					CameraActivity.this.cameraBytes = outStr.toByteArray();
				}
			}
			else {
				((ImageView) findViewById(R.id.activity_camera_image)).setImageBitmap(CameraActivity.this.previewBitmap);
			}

			// Starts true only for type 5, which has no storage step; types 0 to 4 replace it with
			// the result of writing their file.
			boolean success = (5 == CameraActivity.this.pictureType);
			
			findViewById(R.id.activity_camera_image).setVisibility(View.VISIBLE);
			// store byte[]
			switch (CameraActivity.this.pictureType) {

			case 2:
				success = FilesUtil.writeFrontIdBytes(CameraActivity.this, CameraActivity.this.cameraBytes);
				break;
			case 3:
				success = FilesUtil.writeBackIdBytes(CameraActivity.this, CameraActivity.this.cameraBytes);
				break;
			case 1:
				success = FilesUtil.writeBackCheckBytes(CameraActivity.this, CameraActivity.this.cameraBytes);
				break;
			case 0:
				success = FilesUtil.writeFrontCheckBytes(CameraActivity.this, CameraActivity.this.cameraBytes);
				break;
			case 4:
				success = FilesUtil.writeVoidBytes(CameraActivity.this, CameraActivity.this.cameraBytes);
				break;
			}
			
			final boolean finalSuccess = success; 
			
			// Reveals the review buttons. If saving failed, an attention dialog's action triggers
			// redo, restarting the capture.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					// Display image buttons
					CameraActivity.this.tapAnywhere.setVisibility(View.INVISIBLE);
					CameraActivity.this.use.setVisibility(View.VISIBLE);
					CameraActivity.this.redo.setVisibility(View.VISIBLE);
					
					if(!finalSuccess){	// store failed
						ShowAttentionDialog.showAttentionDialog(CameraActivity.this, CameraActivity.class, "Could not save photo. Please check space available on the device", getString(R.string.dialog_attention_dismiss_action), new DismissDialogOnClickListener.FollowUpActionListener() {
							
							@Override
							public void onClick(View v) {
								CameraActivity.this.redo.performClick();
							}
						}, null, null);
						
						logger.error("Error saving photo!!!");
					}
					
				}
			});

			logger.debug("onPictureTaken - jpeg");

		}
	};

	@Override
	public void onDismiss(int requestCode, boolean dismissAll) {
		// Request code 1113 with dismissAll finishes this screen with RESULT_OK; every other
		// dialog result goes to the superclass.
		if(requestCode==1113){
			if(dismissAll){
				setResult(RESULT_OK);
				finish();
			}
		}else{
			super.onDismiss(requestCode, dismissAll);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPause() {
		// Releases the camera while paused; the Preview view is detached first so it does not
		// touch a released camera, and nulling the field lets onResume open a new one.
		if (this.camera != null) {
			this.camera.stopPreview();
			if (this.preview != null)
				this.preview.setCamera(null);
			this.camera.release();
			this.camera = null;
		}
		super.onPause();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// In portrait the guidelines are hidden and the front camera is preferred. If
				// there is none, or opening it throws, Camera.open() is tried instead.
				if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
					findViewById(R.id.activity_camera_guidelines).setVisibility(View.INVISIBLE);
					try {
						int frontId = findFrontCameraId();
						if (frontId >= 0)
							CameraActivity.this.camera = Camera.open(frontId);
					} catch (Exception e) {
						logger.error("Error opening front camera, trying rear camera");
					}
					if (CameraActivity.this.camera == null) {
						CameraActivity.this.camera = Camera.open();
					}
					// The display is rotated 90 degrees only in portrait; landscape uses the
					// camera's default display orientation.
					CameraActivity.this.camera.setDisplayOrientation(90);
				} else {
					CameraActivity.this.camera = Camera.open();
				}
				CameraActivity.this.camera.startPreview();
				CameraActivity.this.preview.setCamera(CameraActivity.this.camera);
			}
		});

	}

	@SuppressWarnings("deprecation")
	private int findFrontCameraId() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
				return i;
		}
		return -1;
	}

	/**
	 * A missing orientation extra defaults to 0, which means landscape.
	 */
	private boolean isPortrait() {
		// check whether the camera should be used in portrait or landscape
		return getIntent().getIntExtra("com.tordaria.ingosdk.android.extra.orientation", 0) != 0;
	}
}
