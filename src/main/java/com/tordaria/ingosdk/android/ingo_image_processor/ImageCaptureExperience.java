package com.tordaria.ingosdk.android.ingo_image_processor;

import android.app.Activity;

import java.util.Map;

/**
 * A host's own check capture, used in place of the SDK's camera when the host registers one:
 * it starts for a result, and the picture comes back as bytes under its intent key.
 */
public interface ImageCaptureExperience {

	void startImageCapture(Activity activity, int requestCode, Map<String, Object> params);

	String getPictureDataIntentKey();
}
