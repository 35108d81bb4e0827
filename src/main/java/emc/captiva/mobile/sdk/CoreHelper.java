/*
 * Static helpers for the camera capture flow: choosing preview and picture sizes from the camera's
 * supported lists, encoding raw images with a derived DPI, writing byte streams to external
 * storage, reading typed values from a parameter map, and tracking whether a capture is running.
 * Size selection starts from the preview aspect ratio in the picture parameters, falling back to
 * ScreenAspectRatio. It snaps that ratio to the closest supported preview size, then looks for a
 * large picture size within 5% of it, or else the largest size. The capture mode is shared static
 * state: setCaptureMode sets it from the registered callback, verifyNotCapturing rejects a new
 * capture while it is not None, and resetCapturingMode clears it.
 */
package emc.captiva.mobile.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class CoreHelper {

  /**
   * None means no capture is running; verifyNotCapturing throws for either of the other two
   * values.
   */
  public static enum CapturingMode {None, Single, Continuous}

  /**
   * Modulus for the file-name counter, so it cycles 1..9999 then 0 and always fits the four-digit
   * %04d field.
   */
  private static final int MAX_IMAGE_COUNTER = 10000;
  /**
   * Ratio used by getAspectRatioToMatch when the picture parameters report a preview aspect ratio
   * of 0; it is public and mutable.
   */
  public static float ScreenAspectRatio = 1.78f;
  private static CapturingMode _capturingMode = CapturingMode.None;

  /**
   * Does nothing unless debugSave is set or when input is null. With decode, the bytes are decoded
   * and re-encoded as JPEG at quality 95 and 72 dpi; otherwise they are written unchanged. The
   * file goes to the public DCIM folder as "d" + timestamp + counter + "_" + suffix + ".jpg", the
   * media scanner is told about it, and any failure is only logged.
   */
  static void DebugSaveByteToFile(Context context, byte[] input, boolean decode, String suffix) {
    byte[] bytes = null;
    if (!debugSave) {
      return;
    }
    if (input == null) {
      return;
    }
    if (!decode) {
      bytes = input;
      suffix = getUniqueFilename("d", suffix, ".jpg");
    } else {
      RawImage rawImage = FileHelper.decode(input);
      bytes = FileHelper.encodeJpg(rawImage, 95, 72, 72);
      // The decoded image is freed as soon as it is encoded, since only the JPEG bytes are
      // written.
      rawImage.free();
      suffix = getUniqueFilename("d", suffix, ".jpg");
    }
    Log.d(TAG, "CC - Save data to file: " + suffix);
    File file = new File(Environment.getExternalStoragePublicDirectory(
      Environment.DIRECTORY_DCIM), suffix);

    try {
      InputStream is = new ByteArrayInputStream(bytes);
      saveFile(is, file);
      String[] paths = new String[1];
      paths[0] = file.toString();
      MediaScannerConnection
        .scanFile(context, paths, null, null);
    } catch (Exception e) {
      Log.d(TAG, e.getMessage());
    }
  }
  /**
   * Same gate and destination as DebugSaveByteToFile, but it encodes through getEncodedBytes with
   * both DPI values at -1, so the DPI is derived from the image shape.
   */
  static void DebugSaveRawImageToFile(Context context, RawImage rawImage, String suffix) {
    if (!debugSave) {
      return;
    }
    if (rawImage == null) {
      return;
    }
    suffix = getUniqueFilename("d", suffix, ".jpg");
    Log.d(TAG, "CC - Save raw image data to file: " + suffix);
    File file = new File(Environment.getExternalStoragePublicDirectory(
      Environment.DIRECTORY_DCIM), suffix);

    try {
      byte[] data = getEncodedBytes(rawImage, CaptureImage.SAVE_JPG, -1, -1, 95);
      InputStream is = new ByteArrayInputStream(data);
      saveFile(is, file);
      String[] paths = new String[1];
      paths[0] = file.toString();
      MediaScannerConnection
        .scanFile(context, paths, null, null);

    } catch (Exception e) {
      Log.d(TAG, e.getMessage());
    }
  }
  /**
   * Divisor applied to the long edge in pixels to derive a DPI, e.g. a 3300 px long edge gives 300
   * dpi.
   */
  private static final float EDGE_LONG = 11f;

  private static float getAspectRatioToMatch() {
    float previewAspectRatio = CaptureImage.getPictureParameters().getPreviewAspectRatio();
    if (previewAspectRatio == 0f) {
      previewAspectRatio = ScreenAspectRatio;
    }
    return previewAspectRatio;
  }

  /**
   * Returns the supported preview size whose width/height is closest to aspectRatio; ties keep the
   * earlier size because the test is strict. Because bestRatio starts at 0, a size is only taken
   * if its ratio is below twice the target. Example: target 1.78 with 640x480 (1.33) and 1280x720
   * (1.78) picks 1280x720. Returns null when aspectRatio is not positive or no size qualifies.
   */
  private static SizeFloat getBestPreviewSize(Parameters params, float aspectRatio) {
    List<Size> sizes = params.getSupportedPreviewSizes();

    Size bestSize = null;
    float bestRatio = 0;

    float diff;
    float ratio;

    if (aspectRatio > 0) {
      for (Size s : sizes) {
        if (s.height > 0) {
          ratio = s.width / (float) s.height;
          Log.d(TAG, String.format("DebugAspect: supported preview size, width: %d, height: %d, ratio: %.2f",
            s.width, s.height, s.width / (float) s.height));

          diff = Math.abs(ratio - aspectRatio);

          if (diff < Math.abs(bestRatio - aspectRatio)) {
            bestRatio = ratio;
            bestSize = s;
          }
        }
      }
    }

    if (bestSize != null) {
      Log.d(TAG, String.format("DebugAspect_F: BestPreviewSize: height = %d, width = %d, ratio = %.2f",
        bestSize.height, bestSize.width, bestSize.width / (float) bestSize.height));
      return new SizeFloat(bestSize.width, bestSize.height);
    }
    return null;
  }

  /**
   * A result of 0 makes matchPictureSize fall back to picking the largest picture size.
   */
  private static float getBestPreviewSizeRatio(Parameters params, float aspectRatio) {
    SizeFloat actualSize = getBestPreviewSize(params, aspectRatio);
    if (actualSize == null) {
      return 0f;
    }
    return actualSize.width / actualSize.height;
  }

  /**
   * Returns the stored value only if Color.parseColor accepts it; a missing, non-string or
   * unparseable value yields defaultValue, which is itself not checked.
   */
  static String getColorValue(Map<String, Object> parameters, String pname, String defaultValue) {
    String value = getValue(parameters, pname, defaultValue);
    String result = defaultValue;
    try {
      Color.parseColor(value);
      result = value;
    } catch (Exception ignore) {
    }
    return result;
  }

  /**
   * A negative DPI means "derive it". If both are negative and the long/short edge ratio is within
   * 1.2..1.5, DPI = long edge / 11 on both axes; otherwise both become 200. Example: 3264x2448 has
   * ratio 1.33, so DPI = 3264/11 = 296; 1920x1080 has ratio 1.78, so DPI = 200. If only one is
   * negative, it copies the other.
   */
  private static byte[] getEncodedBytes(RawImage rawImage, String encoding, int dpiX,
                                       int dpiY, int quality) throws CaptureException {
    if (encoding == null || encoding.length() <= 0) {
      encoding = CaptureImage.SAVE_JPG;
    }

    if (dpiX < 0 && dpiY < 0) {
      float imageWidth = rawImage.getWidth();
      float imageHeight = rawImage.getHeight();
      float ratio;
      if (imageWidth > imageHeight) {
        ratio = imageWidth / (float) imageHeight;
      } else {
        ratio = imageHeight / (float) imageWidth;
      }
      if (TOLERANCE_LOW <= ratio && ratio <= TOLERANCE_HIGH) {
        if (imageWidth > imageHeight) {
          dpiX = (int) (imageWidth / (float) EDGE_LONG);
        } else {
          dpiX = (int) (imageHeight / (float) EDGE_LONG);
        }
        dpiY = dpiX;
      } else {
        dpiX = DEFAULT_DPI;
        dpiY = DEFAULT_DPI;
      }
    } else if (dpiX < 0) {
      dpiX = dpiY;
    } else if (dpiY < 0) {
      dpiY = dpiX;
    }

    byte[] data = null;
    if (encoding.equalsIgnoreCase(CaptureImage.SAVE_JPG)) {
      data = FileHelper.encodeJpg(rawImage, quality, dpiX, dpiY);
    } else if (encoding.equalsIgnoreCase(CaptureImage.SAVE_PNG)) {
      data = FileHelper.encodePng(rawImage, dpiX, dpiY);
    } else if (encoding.equalsIgnoreCase(CaptureImage.SAVE_TIF)) {
      // TIF output is rejected with code 2 for non-binary images before any encoding is tried.
      if (!rawImage.isBinary()) {
        throw new CaptureException(2, String.format("%s encoding only supports binary images.",
          CaptureImage.SAVE_TIF));
      }
      data = FileHelper.encodeTif(rawImage, quality, dpiX, dpiY);
    } else {
      // Encodings other than JPG, PNG and TIF are matched nowhere and rejected here; case is
      // ignored for the three accepted names.
      throw new IllegalArgumentException("encoding");
    }

    // A null result from the encoder is reported as a CaptureException with code 2 rather than
    // returned.
    if (data == null) {
      throw new CaptureException(2, "Encoding failed");
    }

    Log.d(TAG, String.format("CoreHelper.getEncodedBytes(...) returning %d bytes", data.length));
    return data;
  }

  /**
   * Passing ratio 0 makes matchPictureSize return the size with the largest pixel area, or null
   * for an empty list.
   */
  static Size getMaxPictureSize(Parameters params) {
    List<Size> sizes = params.getSupportedPictureSizes();
    return matchPictureSize(sizes, 0);
  }

  /**
   * The target ratio is first replaced by the ratio of the preview size getBestPreviewSize would
   * choose. A picture size is then matched against that ratio; if none is within 5% and over
   * 4,000,000 pixels, the largest picture size is returned instead.
   */
  static Size getMaxPictureSizeByAspectRatio(Parameters params) {
    List<Size> pictureSizes = params.getSupportedPictureSizes();
    float widthHeightASpecRatio = getAspectRatioToMatch();
    Log.d(TAG, "DebugAspect: Matching aspect ratio for preview: " + widthHeightASpecRatio);
    widthHeightASpecRatio = getBestPreviewSizeRatio(params, widthHeightASpecRatio);
    Log.d(TAG, "DebugAspect: Matched aspect ratio:" + widthHeightASpecRatio);

    Size size = matchPictureSize(pictureSizes, widthHeightASpecRatio);
    if (size == null) {
      size = matchPictureSize(pictureSizes, 0);
    }
    return size;
  }

  @SuppressLint("SimpleDateFormat")
  public static String getUniqueFilename(String prefix, String extension) {
    String timeStamp = "";
    if (prefix == null) {
      prefix = "";
    }
    if (extension == null) {
      extension = "";
    }
    SimpleDateFormat sdf = new SimpleDateFormat("_yyyyMMdd_HHmmss");
    timeStamp = sdf.format(new Date());
    String value = prefix
      + timeStamp
      + String.format(Locale.US, "%04d", _imageCounter = (_imageCounter + 1) % MAX_IMAGE_COUNTER)
      + extension;
    return value;
  }

  @SuppressWarnings("unchecked")
  static <T> T getValue(Map<String, Object> parameters, String key, T defaultValue) {
    if (parameters == null) {
      return defaultValue;
    }
    Object value = parameters.get(key);
    if (value == null) {
      return defaultValue;
    }

    if (defaultValue == null) {
      return (T) value;
    }

    if (value.getClass().equals(defaultValue.getClass())) {
      return (T) value;
    }
    T convertedValue = tryConvert(value, defaultValue);
    if (convertedValue != null) {
      return convertedValue;
    }
    Log.w(TAG, String.format("Type mismatch: Key: %s, returning default value (%s). [Input value = %s (Type = %s), Expected Type = %s]",
      key, defaultValue, value, value.getClass(), defaultValue.getClass()));
    return defaultValue;
  }

  /**
   * With a positive ratio, returns the first size in list order whose relative deviation is under
   * 5% and whose area exceeds 4,000,000 pixels. This is the first such size, not the largest:
   * 4000x3000 against 1.333 matches, while 1920x1080 deviates by 0.33 and is too small. With ratio
   * 0 or less, it returns the size with the largest area, keeping the earlier size on ties. It
   * returns null if nothing qualifies.
   */
  private static Size matchPictureSize(List<Size> pictureSizes, float widthHeightASpecRatio) {
    Log.d(TAG, "DebugAspect: Matching aspect ratio for matchPictureSize: " + widthHeightASpecRatio);
    Size size = null;
    long bestUnmatchSize = 0L;
    for (int i = 0; i < pictureSizes.size(); i++) {
      Size sz = pictureSizes.get(i);
      float sizeApecRatio = sz.width / (float) sz.height;
      Log.d(TAG, String.format("DebugAspect: Supported picture size - height = %d, width = %d, ratio = %.2f",
        sz.height, sz.width, sz.width / (float) sz.height));

      if (widthHeightASpecRatio > 0) {
        float deviation = Math.abs(widthHeightASpecRatio - sizeApecRatio) / widthHeightASpecRatio;
        if (deviation < 0.05f && sz.width * sz.height > 4000000) {
          size = sz;
          break;
        }
      } else {
        long actualSize = sz.width * sz.height;
        if (actualSize > bestUnmatchSize) {
          bestUnmatchSize = actualSize;
          size = sz;
        }
      }
    }
    if (size != null) {
      Log.d(TAG, String.format("DebugAspect_F: MaxPictureSize: height = %d, width = %d, ratio = %.2f",
        size.height, size.width, size.width / (float) size.height));

    }
    return size;
  }

  /**
   * Must be called when a capture ends, or verifyNotCapturing keeps rejecting new captures.
   */
  public static void resetCapturingMode() {
    _capturingMode = CapturingMode.None;
    Log.d(TAG, "Capturing mode reset to None");
  }

  /**
   * Creates the parent folders, then overwrites the file by copying the stream in 1000-byte chunks
   * until read returns 0 or less. Non-IO exceptions during the copy are swallowed. Both streams
   * are flushed and closed before any IOException from opening or copying is rethrown, undeclared,
   * through sneakyThrow; errors from close propagate the same way.
   */
  public static void saveFile(InputStream inputStream, File saveToFile) {
    try {
      final int BUFFER_SIZE = 1000;
      byte[] buffer = new byte[BUFFER_SIZE];
      File file = saveToFile;
      file.getParentFile().mkdirs();
      FileOutputStream fileOutputStream = null;
      InputStream is = inputStream;
      IOException lastError = null;
      try {
        fileOutputStream = new FileOutputStream(file, false);
        int bytesRead;
        while ((bytesRead = is.read(buffer, 0, BUFFER_SIZE)) > 0) {
          fileOutputStream.write(buffer, 0, bytesRead);
        }
      } catch (IOException ioe) {
        lastError = ioe;
      } catch (Exception ignore) {
      }

      if (fileOutputStream != null) {
        try {
          fileOutputStream.flush();
        } catch (Exception ignore) {
        }

        fileOutputStream.close();
      }

      if (inputStream != null) {
        inputStream.close();
      }

      if (lastError != null) {
        // Rethrown only after the close calls, so the streams are closed even when the copy
        // failed.
        throw lastError;
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Writes the bytes to the public Pictures folder as "Img" + timestamp + counter + ".JPG" and
   * broadcasts a media-scan intent restricted to the given receiver permission. The last error is
   * cleared first; an IOException from saveFile is recorded as error code 0, while any other
   * exception propagates.
   */
  public static void saveImageToGallery(Activity activity, byte[] imageData, String sendBroadCastPermission) {
    String fileName = getUniqueFilename("Img", ".JPG");
    final File saveToFile = new File(getImageGalleryPath(), fileName);
    InputStream imageStream = new ByteArrayInputStream(imageData);
    CaptureImage.clearLastError();
    try {
      saveFile(imageStream, saveToFile);
      Log.d(TAG, "Picture saved in gallery");
      Uri contentUri = Uri.fromFile(saveToFile);
      Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
      activity.sendBroadcast(mediaScanIntent, sendBroadCastPermission);
    } catch (Exception e) {
      // saveFile rethrows its IOException undeclared; anything else is passed on
      if (!(e instanceof IOException)) {
        throw e;
      }
      CaptureImage.setLastError(0, e);
    }
  }

  /**
   * Leaves params untouched when no supported preview size qualifies.
   */
  public static void setBestPreviewSize(Parameters params, float aspectRatio) {
    SizeFloat actualSize = getBestPreviewSize(params, aspectRatio);
    if (actualSize != null) {
      params.setPreviewSize((int) actualSize.width, (int) actualSize.height);
      Log.d(TAG, String.format("DebugAspect_F: setBestPreviewSize, width: %d, height: %d, ratio : %.2f",
        (int) actualSize.width, (int) actualSize.height, actualSize.width / actualSize.height));
    }
  }

  /**
   * The single-picture callback takes precedence when both are set; with neither set, the mode
   * keeps its previous value.
   */
  public static void setCaptureMode() {
    if (CaptureImage.getPictureParameters().getPictureCallback() != null) {
      _capturingMode = CapturingMode.Single;
    } else if (CaptureImage.getPictureParameters().getContinuousCaptureCallback() != null) {
      _capturingMode = CapturingMode.Continuous;
    }
    Log.d(TAG, "Capturing mode: " + _capturingMode);
  }

  @SuppressWarnings("unchecked")
  private static <T> T tryConvert(Object value, T defaultValue) {
    try {
      String strValue = value.toString();
      if (strValue.trim().length() == 0 && !(defaultValue instanceof String)) {
        return defaultValue;
      }
      if (defaultValue instanceof Float) {
        return (T) Float.valueOf(strValue);
      }
      if (defaultValue instanceof Double) {
        return (T) Double.valueOf(strValue);
      }
      if (defaultValue instanceof Long) {
        return (T) Long.valueOf(strValue);
      }
      if (defaultValue instanceof Integer) {
        return (T) new Integer(Float.valueOf(strValue).intValue());
      }

    } catch (Exception ignore) {
    }
    return null;
  }

  /**
   * Unlike getMaxPictureSizeByAspectRatio, the picture size is matched against the target ratio
   * itself, not the snapped preview ratio, and there is no largest-size fallback. Both sizes are
   * set and true returned only when both were found; otherwise params is unchanged and false is
   * returned.
   */
  public static boolean trySetPictureAndPreviewSizeFromAspectRatio(Parameters params) {
    float widthHeightASpecRatio = getAspectRatioToMatch();
    SizeFloat actualSize = getBestPreviewSize(params, widthHeightASpecRatio);
    if (actualSize != null) {
      List<Size> pictureSizes = params.getSupportedPictureSizes();
      Size pictureSizeToSet = matchPictureSize(pictureSizes, widthHeightASpecRatio);
      if (pictureSizeToSet != null) {
        params.setPreviewSize((int) actualSize.width, (int) actualSize.height);
        params.setPictureSize(pictureSizeToSet.width, pictureSizeToSet.height);
        Log.d(TAG, String.format("DebugAspect_F: SetPictureAndPreviewSize, preview width: %d, preview height: %d, preview ratio : %.2f, maxPicture width: %d, maxPicture height: %d, maxPicture ratio: %.2f",
          (int) actualSize.width, (int) actualSize.height,
          actualSize.width / actualSize.height,
          pictureSizeToSet.width, pictureSizeToSet.height,
          pictureSizeToSet.width / (float) pictureSizeToSet.height));

        return true;
      }
    }
    return false;
  }

  /**
   * Clears the last error, then, if a mode other than None is active, records error 15 and throws
   * a RuntimeException built from setLastError's result.
   */
  public static void verifyNotCapturing() {
    Log.d(TAG, "UI Thread: " + CoreHelper.isUIThread() + ", Capturing mode: " + _capturingMode);
    CaptureImage.clearLastError();
    if (_capturingMode != CapturingMode.None) {
      throw new RuntimeException(
        CaptureImage.setLastError(15, new Throwable("Picture taking is already in progress")));
    }
  }

  @SuppressLint("SimpleDateFormat")
  private static String getUniqueFilename(String prefix, String name, String extension) {
    String timeStamp = "";
    if (prefix == null) {
      prefix = "";
    }
    if (extension == null) {
      extension = "";
    }
    if (name == null) {
      name = "";
    }
    SimpleDateFormat sdf = new SimpleDateFormat("_yyyyMMdd_HHmmss");
    timeStamp = sdf.format(new Date());
    String value = prefix
      + timeStamp
      + String.format(Locale.US, "%04d", _imageCounter = (_imageCounter + 1) % MAX_IMAGE_COUNTER)
      + "_" + name
      + extension;
    return value;
  }

  private static File getImageGalleryPath() {
    return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
  }

  /**
   * Long/short edge ratio range within which getEncodedBytes derives DPI from the long edge
   * instead of using DEFAULT_DPI.
   */
  private static final float TOLERANCE_LOW = 1.2f;
  private static final float TOLERANCE_HIGH = 1.5f;
  private static final String TAG = "CoreHelper";
  /**
   * Shared by both file-name builders and incremented before use, so the first name carries 0001.
   */
  private static int _imageCounter = 0;
  private static final int DEFAULT_DPI = 200;
  /**
   * Gate for the two debug save methods; while false, both return at once.
   */
  private static boolean debugSave = false;

  /**
   * True when the calling thread is the main looper's thread.
   */
  public static boolean isUIThread() {
    return Looper.getMainLooper().getThread() == Thread.currentThread();
  }

  // Rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // Generics are erased, so the cast is unchecked and the throwable leaves unchanged; the
    // RuntimeException return type only lets callers write "throw sneakyThrow(t)".
    throw (T) thrown;
  }
}
