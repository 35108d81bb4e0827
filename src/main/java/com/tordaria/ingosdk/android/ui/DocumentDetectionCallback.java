package com.tordaria.ingosdk.android.ui;

/**
 * What DocumentDetectorManager hands back to its screen: the captured JPEG, or the error that
 * stopped the camera.
 */
public interface DocumentDetectionCallback {

	void documentCapture(byte[] imageBytes);

	void detectionError(Exception error);
}
