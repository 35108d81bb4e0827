/*
 * Callback pair for bitmap results: onBitmap receives the image and error receives a message.
 */
package com.galratra.android.networking;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmap(Bitmap bitmap);
    void error(String error);
}
