/*
 * Binds a camera to a SurfaceView it is given and drives the preview from that surface's
 * callbacks. setCamera stores the camera, switches it to auto focus where supported, records that
 * for isAutoFocusAvailable and binds it to the surface. surfaceCreated rebinds, surfaceChanged
 * starts the preview and surfaceDestroyed stops it, each only while a camera is set.
 */
package com.tordaria.ingosdk.android.ui.view;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.tordaria.ingosdk.android.util.Logger;

import java.util.List;

/**
 * The camera's live picture in CameraActivity: it shows the camera on the layout's SurfaceView
 * and tells whether the camera can focus before a shot.
 */
@SuppressWarnings("deprecation")
public class Preview extends ViewGroup implements SurfaceHolder.Callback {
	private static final Logger logger = new Logger(Preview.class);

	private final SurfaceHolder holder;
	private Camera camera;
	/**
	 * False when no camera is set or its focus modes lack FOCUS_MODE_AUTO.
	 */
	private boolean autoFocusAvailable;

	public Preview(Context context, SurfaceView surfaceView, boolean portrait, int rotation) {
		super(context);
		this.holder = surfaceView.getHolder();
		this.holder.addCallback(this);
	}

	/**
	 * Shows this camera, or none when null; the camera focuses automatically where it can.
	 */
	public void setCamera(Camera camera) {
		this.camera = camera;
		// Reset first, so a null camera or one without auto focus never reports the previous
		// camera's capability.
		this.autoFocusAvailable = false;
		if (camera == null) {
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		List<String> focusModes = parameters.getSupportedFocusModes();
		if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			camera.setParameters(parameters);
			this.autoFocusAvailable = true;
		}
		// A failed bind is only logged; surfaceCreated binds again when the surface is created.
		showOn(this.holder);
		requestLayout();
	}

	public boolean isAutoFocusAvailable() {
		return this.autoFocusAvailable;
	}

	private void showOn(SurfaceHolder surfaceHolder) {
		try {
			this.camera.setPreviewDisplay(surfaceHolder);
		} catch (Exception e) {
			logger.error("Could not show the camera preview", e);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		if (this.camera != null) {
			showOn(surfaceHolder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
		if (this.camera != null) {
			// The preview starts only here, once the surface reports its format and size;
			// setCamera alone never starts it.
			this.camera.startPreview();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		if (this.camera != null) {
			this.camera.stopPreview();
		}
	}
}
