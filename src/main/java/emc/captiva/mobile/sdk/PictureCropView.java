package emc.captiva.mobile.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.Log;

/**
 * Draws a rectangular guide for the crop area. The rectangle is computed on the first draw after
 * each size change and reused until the next one.
 */
@SuppressLint("ViewConstructor")
/**
 * Draw guide indicating the area to be cropped out.
 */
class PictureCropView extends BaseGuideView {

  private static final String TAG = "PictureCropView";

  /**
   * width/height aspect ratio
   */
  float _aspectWidth;
  float _aspectHeight;

  /** guide coordinates and dimensions */
  private Rect _viewGuideRect = null;

  /** indicated whether current state is portrait */
  private boolean _isPortrait;

  /* picture size */
  Camera.Size _pictureSize;

  /**
   * @param context
   *            activity context
   * @param isPortrait
   *            flag indicates whether current state is portrait
   * @param captureButtonHeightPixels
   *            height of the capture button (& padding) in pixels
   * @param parameters
   *            parameters collected to be passed along to CameraActivity (see
   *            {@link TakePictureParameters})
   **/
  PictureCropView(Context context, boolean isPortrait, int captureButtonHeightPixels, TakePictureParameters parameters) {
    super(context, captureButtonHeightPixels, parameters);
    _isPortrait = isPortrait;

    // Picture Crop Guides
    _validPaint.setColor(Color.parseColor(parameters.getPictureCropColor()));
    // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so each
    // configured colour must be a valid colour string.
    _invalidPaint.setColor(Color.parseColor(parameters.getPictureCropWarningColor()));
    _waitingPaint.setColor(Color.parseColor(parameters.getPictureCropProcessingColor()));

    // Picture Crop Guide Aspect Ratio
    _aspectWidth = parameters.getPictureCropAspectWidth();
    _aspectHeight = parameters.getPictureCropAspectHeight();

    // Picture Size
    _pictureSize = CoreHelper.getMaxPictureSizeByAspectRatio(parameters.getCaptureWindow().getCameraParameters());
  }

  @Override
  protected void onDraw(Canvas canvas) {
    Log.d(TAG, String.format("onDraw() Canvas w/h: %d, %d", canvas.getWidth(), canvas.getHeight()));

    // crop boundary values should only be calculated once
    // protect against recalculation of these values
    if (_viewGuideRect == null) {
      // Leaving _viewGuideRect null means the calculation is retried on every draw and nothing is
      // drawn until a picture size exists.
      if (_pictureSize == null) {
        Log.d(TAG, "The picture size obtained from the camera preferences should never be null.  Exiting onDraw() picture crop guide calculations.");
        return;
      }

      int viewWidth = canvas.getWidth();
      int viewHeight = canvas.getHeight();

      SizeFloat captureButtonWithPadding;

      // get offset from shutter button
      if (_isPortrait) {
        // Space is reserved only along the axis the capture button uses: its height in portrait,
        // its width in landscape.
        captureButtonWithPadding = new SizeFloat(0, CameraLayout.CaptureButtonSizeWithPadding.y);
      } else {
        captureButtonWithPadding = new SizeFloat(CameraLayout.CaptureButtonSizeWithPadding.x, 0);
      }

      // preview ratio
      int imageWidth = _isPortrait ? _pictureSize.height : _pictureSize.width;
      int imageHeight = _isPortrait ? _pictureSize.width : _pictureSize.height;
      float previewRatio = (float) imageHeight / (float) imageWidth;

      // user ratio
      float userRatio = _aspectHeight / _aspectWidth;

      // canvas ratio
      float canvasRatio = (float) viewHeight / (float) viewWidth;

      // compensation factor relates the canvas ratio to the preview ratio and is applied to the user ratio
      float compensation = canvasRatio / previewRatio;

      Log.d(TAG, "DebugAspect: PictureCropView.onDraw:");
      Log.d(TAG, String.format("DebugAspect:    canvas size, width = %d, height = %d, ratio = %.2f", viewWidth, viewHeight, canvasRatio));
      Log.d(TAG, String.format("DebugAspect:    picture size, width = %d, height = %d, ratio = %.2f", imageWidth, imageHeight, previewRatio));
      Log.d(TAG, String.format("DebugAspect:    Aspect Ratios, preview = %.2f, user = %.2f, canvas = %.2f", previewRatio, userRatio, canvasRatio));
      Log.d(TAG, String.format("DebugAspect:    Compensation factor = %.2f", compensation));

      // calculate guide size
      DimensionMapper ratioMapper = new DimensionMapper( //
              new SizeFloat(viewWidth, viewHeight),     // canvas size
              new SizeFloat(imageWidth, imageHeight),   // picture size
              new SizeFloat(_aspectWidth, _aspectHeight * compensation),        // user size with commpensation factor
              captureButtonWithPadding);                // capture button size with padding

      // store needed values
      CameraActivity.DimensionMapper = ratioMapper;
      this._viewGuideRect = ratioMapper.GetViewGuideRectangle();
    }

    // draw guide
    if (this._viewGuideRect != null && _currentPaint != null) {
      canvas.drawRect(this._viewGuideRect, _currentPaint);
    }
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);

    Log.d(TAG, String.format("onSizeChanged() old w/h: %d,%d  new w/h: %d,%d", oldw, oldh, w, h));

    // initialize portrait mode for changing dimension mapper
    _isPortrait = isPortrait();
    // Clearing the rectangle forces onDraw to recompute the guide and mapper for the new size.
    _viewGuideRect = null;
  }

  private boolean isPortrait() {
    return getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
  }
}
