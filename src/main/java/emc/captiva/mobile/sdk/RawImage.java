/*
 * Keeps a long handle to a native image and exposes native processing operations that act on it.
 * The Java side only stores, hands out and clears the handle; the other operations run in native
 * code. Handles come from a native constructor, an existing address, or a native copy of another
 * instance's handle.
 */
package emc.captiva.mobile.sdk;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;

class RawImage {

	// Constants
	private static final String TAG = "RawImage";

	// Fields
	private long _rawImage;

	// Constructors
	RawImage() {
		this._rawImage = invokeConstructor();
	}

	/**
	 * Adopts the given handle directly; no native copy is made.
	 */
	RawImage(long address) {
		this._rawImage = address;
	}

	RawImage(RawImage image) {
		// Asks native code for a copy of the other image's handle, so each instance holds its own
		// handle.
		this._rawImage = invokeCopyConstructor(image._rawImage);
	}

	// Methods: Native
	private static native long invokeConstructor();

	private static native long invokeCopyConstructor(long address);

	private native void invokeFree();

	private native void invokeGetBitmap(Bitmap bitmap);

	private native void invokeCrop(int left, int top, int right, int bottom);

	native static boolean addLicenseKey(String key, String value);

	native boolean checkProcessingConstraints();

	native double compareTo(RawImage image);

	native static byte[] toBytes(byte[] data);

	native void adaptiveThreshold(boolean flag, int size);

	native void autoCrop(double value);

	native int[] getAutoCropRect(double value1, double value2);

	native void contrastBrightness(int contrast, int brightness);

	native void cropToQuadrilateral(int[] corners);

	native void decimateToGray(int factor, RawImage target);

	native void dump(String path);

	native int[] findQuadrilateral();

	native void grayscale();

	native boolean isBinary();

	native boolean isColor();

	native boolean isGray();

	native int measureQuality(int[] input, int[] output);

	native void perspective();

	native void removeNoise(int value1, int value2);

	native void resize(int width, int height);

	native void rotate(int angle);

	native int testQuality(int[] input1, int[] input2, int[] output);

	native int getWidth();

	native int getHeight();
	
	native int getStep();

	native long getData();

	// Methods
	long getAddress() {
		return this._rawImage;
	}

	void free() {
		// The handle is cleared after freeing, so repeated calls skip the native free.
		Log.d(TAG, String.format("Freeing %s - %d", this, _rawImage));
		if (_rawImage != 0L) {
			invokeFree();
			_rawImage = 0L;
		}
	}

	Bitmap getBitmap() {
		// Sizes an ARGB_8888 bitmap from the native width and height before native code fills it.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.ARGB_8888);
		try {
			invokeGetBitmap(bitmap);
		} catch (RuntimeException ex) {
			// Recycles the new bitmap before rethrowing, so a failed fill does not leave its
			// pixels allocated.
			bitmap.recycle();
			throw ex;
		}
		return bitmap;
	}

	void crop(Rect rect) {
		// Passes the rectangle's right and bottom edges, not its width and height.
		invokeCrop(rect.left, rect.top, rect.right, rect.bottom);
	}
}
