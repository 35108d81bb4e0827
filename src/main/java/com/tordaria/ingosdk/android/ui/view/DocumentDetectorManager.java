/*
 * Hosts a SurfaceView for the camera preview and turns shutter requests into JPEG bytes for the
 * DocumentDetectionCallback. startCamera opens the camera if none is held, applies the flash mode,
 * binds the preview to the surface and starts it. takePicture hands each shot to the callback, and
 * stopCamera or clean release the camera. The flash state is kept even with no camera, so a later
 * start applies it. Failures in starting or shooting go to the callback's detectionError rather
 * than being thrown.
 */
package com.tordaria.ingosdk.android.ui.view;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.tordaria.ingosdk.android.ui.DocumentDetectionCallback;
import com.tordaria.ingosdk.android.ui.activity.AutomaticCameraActivity;

import java.util.List;

/**
 * The camera view of AutomaticCameraActivity: it runs the camera's preview, keeps the flash mode
 * and hands each shot to the detection callback as JPEG bytes.
 */
@SuppressWarnings("deprecation")
public class DocumentDetectorManager extends FrameLayout implements SurfaceHolder.Callback {

	private final SurfaceView surfaceView;
	private DocumentDetectionCallback detectionCallback;
	/**
	 * Null while no camera is held: startCamera opens it, and stopCamera releases it and clears
	 * the field.
	 */
	private Camera camera;
	private AutomaticCameraActivity.FlashState flashState = AutomaticCameraActivity.FlashState.AUTO;

	public DocumentDetectorManager(Context context) {
		super(context);
		this.surfaceView = new SurfaceView(context);
		this.surfaceView.getHolder().addCallback(this);
		addView(this.surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setDetectionCallback(DocumentDetectionCallback detectionCallback) {
		this.detectionCallback = detectionCallback;
	}

	public void startCamera(AutomaticCameraActivity.FlashState flashState) {
		try {
			// Reusing a held camera lets startCamera run again, as from surfaceCreated, without
			// opening a second one.
			if (this.camera == null) {
				this.camera = Camera.open();
			}
			setFlashMode(flashState);
			// Any exception from opening, setting parameters or binding the preview is caught
			// below and sent to reportError.
			this.camera.setPreviewDisplay(this.surfaceView.getHolder());
			this.camera.startPreview();
		} catch (Exception e) {
			reportError(e);
		}
	}

	public void setFlashMode(AutomaticCameraActivity.FlashState flashState) {
		this.flashState = flashState;
		if (this.camera == null) {
			return;
		}
		// Example: ON maps to FLASH_MODE_ON and OFF to FLASH_MODE_OFF. AUTO, or any other state,
		// maps to FLASH_MODE_AUTO.
		String mode = flashState == AutomaticCameraActivity.FlashState.ON ? Camera.Parameters.FLASH_MODE_ON
				: flashState == AutomaticCameraActivity.FlashState.OFF ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_AUTO;
		Camera.Parameters parameters = this.camera.getParameters();
		List<String> flashModes = parameters.getSupportedFlashModes();
		// If the camera lists no flash modes (null) or lacks the chosen one, its parameters are
		// left unchanged.
		if (flashModes != null && flashModes.contains(mode)) {
			parameters.setFlashMode(mode);
			this.camera.setParameters(parameters);
		}
	}

	/**
	 * Takes a shot; the JPEG goes to the detection callback, if one is set when it arrives.
	 */
	public void takePicture() {
		if (this.camera == null) {
			return;
		}
		try {
			// The picture arrives later, and detectionCallback is read only then; if clean runs
			// first, the image is dropped.
			this.camera.takePicture(null, null, new Camera.PictureCallback() {
				@Override
				public void onPictureTaken(byte[] data, Camera camera) {
					if (detectionCallback != null) {
						detectionCallback.documentCapture(data);
					}
				}
			});
		} catch (Exception e) {
			reportError(e);
		}
	}

	/**
	 * Shots are taken by the shutter alone and no frame is analysed, so no detection runs to stop;
	 * the preview keeps running.
	 */
	public void stopDetection() {
	}

	public void stopCamera() {
		if (this.camera != null) {
			// The preview stops before the camera is released. The field is then cleared, so the
			// next startCamera opens a fresh camera.
			this.camera.stopPreview();
			this.camera.release();
			this.camera = null;
		}
	}

	public void clean() {
		stopCamera();
		// The callback is cleared after the camera stops, so later errors or pictures no longer
		// reach the screen.
		this.detectionCallback = null;
	}

	private void reportError(Exception e) {
		if (this.detectionCallback != null) {
			this.detectionCallback.detectionError(e);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Only a camera that is still held is restarted; one released by stopCamera needs an
		// explicit startCamera.
		if (this.camera != null) {
			startCamera(this.flashState);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The camera stays open when the surface goes away and only its preview stops, which lets
		// surfaceCreated restart it.
		if (this.camera != null) {
			this.camera.stopPreview();
		}
	}
}
