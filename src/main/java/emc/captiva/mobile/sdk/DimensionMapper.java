/*
 * Maps between camera-view coordinates and captured-image coordinates for an on-screen guide
 * frame. On construction it takes the view inset by 2% per side, reduced by the button bar on the
 * right and bottom. It fits the largest centred rectangle of the requested aspect ratio inside
 * that area and scales it into image pixels to get the crop rectangle. MapImageToView then maps
 * image points to view points through either the whole view/image scale or the crop/guide pair.
 */
package emc.captiva.mobile.sdk;

import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;

class DimensionMapper {
  private static final String TAG = "DimensionMapper";
  SizeFloat _viewSize;
  SizeFloat _imageSize;
  SizeFloat _aspectSize;
  SizeFloat _buttonBarSize;

  Rect _imageCropRectangle;
  Rect _viewGuideRectangle;

  /**
   * Fraction of the view kept, so each side gets (1 - 0.96) / 2 = 2% margin; a 1000 px wide view
   * gets 20 px on each side.
   */
  public static final float GuidePadding = 0.96f;
  /**
   * When true, MapImageToView scales across the whole image and view and ignores the guide offset.
   */
  boolean _mapOffsetImage = false;

  //Note: picture size is the capture size (actual picture)
  //View size is the size of the currently visible camera surface
  public DimensionMapper(SizeFloat viewSize, SizeFloat imageSize, SizeFloat aspectSize, SizeFloat buttonBarSize) {
    Log.i(TAG, String.format("Camera ViewSize (w=%.0f, h=%.0f, ratio: %.2f), ImageSize (w=%.0f, h=%.0f, ratio: %.2f), " +
        "AspectSize (w=%.0f, h=%.0f), buttonBarSize (w=%.0f, h=%.0f)",
      viewSize.width, viewSize.height, viewSize.width/viewSize.height,
      imageSize.width, imageSize.height, imageSize.width/imageSize.height,
      aspectSize != null ? aspectSize.width : 0, aspectSize != null ? aspectSize.height : 0,
      buttonBarSize != null ? buttonBarSize.width : 0, buttonBarSize != null ? buttonBarSize.height : 0));
    _viewSize = viewSize;
    _imageSize = imageSize;
    _aspectSize = aspectSize;
    _buttonBarSize = buttonBarSize;
    SetSize(viewSize, imageSize, aspectSize, buttonBarSize);
  }

  /**
   * In the default path the point is treated as relative to the crop rectangle's top-left corner,
   * since no crop origin is subtracted. Example: a 2000x1500 crop shown in an 800x600 guide at
   * (100,50) maps image (1000,750) to (400,300) + (100,50) = (500,350).
   */
  PointF MapImageToView(PointF point) {
    PointF pictureLong;
    if (_mapOffsetImage) {
      pictureLong = ConvertPoint(point, _imageSize, _viewSize);
    } else {
      pictureLong = ConvertPoint(point, Rect2SizeFloat(_imageCropRectangle), Rect2SizeFloat(_viewGuideRectangle));
      pictureLong = new PointF(pictureLong.x + _viewGuideRectangle.left, pictureLong.y + _viewGuideRectangle.top);
    }
    return pictureLong;
  }

  /**
   * A non-positive aspect size falls back to the guide's own ratio, so nothing is trimmed.
   * Otherwise the guide's excess width or height is trimmed and the result centred. Example: a
   * 900x600 guide with 4:3 gives 800x600 at x + 50; with view 1000x750 and image 4000x3000, the
   * crop becomes 3200x2400.
   */
  public void SetCropZone(Rect guideRect, SizeFloat viewSize, SizeFloat imageSize, SizeFloat aspectSize) {
    if (aspectSize.width <= 0 || aspectSize.height <= 0) {
      aspectSize = new SizeFloat(guideRect.width(), guideRect.height());
    }
    float dstActualRatio = aspectSize.width / aspectSize.height;
    SizeFloat viewGotify = new SizeFloat((float) guideRect.width(), (float) guideRect.height());
    SizeFloat viewResized;
    if (viewGotify.width / viewGotify.height > dstActualRatio) {
      viewResized = new SizeFloat(ConvertFloat(viewGotify.height, aspectSize.height, aspectSize.width), viewGotify.height);
    } else {
      viewResized = new SizeFloat(viewGotify.width, ConvertFloat(viewGotify.width, aspectSize.width, aspectSize.height));
    }
    SizeFloat newPictureSize = ConvertSize(viewResized, viewSize, imageSize);
    PointF viewOrigin = new PointF(guideRect.left + (viewGotify.width - viewResized.width) / 2, guideRect.top + (viewGotify.height - viewResized.height) / 2);
    PointF pictureOrigin = ConvertPoint(viewOrigin, viewSize, imageSize);
    _viewGuideRectangle = new Rect(Math.round(viewOrigin.x), Math.round(viewOrigin.y),
      Math.round(viewOrigin.x + viewResized.width),
      Math.round(viewOrigin.y + viewResized.height));

    _imageCropRectangle = new Rect(Math.round(pictureOrigin.x),
      Math.round(pictureOrigin.y),
      Math.round(pictureOrigin.x + newPictureSize.width),
      Math.round(pictureOrigin.y + newPictureSize.height));
  }

  /**
   * The button bar is subtracted only from the right and bottom edges. Example: view 1000x600 with
   * bar 100x0 gives x = 20, y = 12 and guide rect (20, 12, 880, 588).
   */
  void SetSize(SizeFloat viewSize, SizeFloat imageSize, SizeFloat aspectSize, SizeFloat buttonBarSize) {
    float padding = (1 - GuidePadding) / 2;
    float x = viewSize.width * padding;
    float y = viewSize.height * padding;
    SetCropZone(new Rect(Math.round(x), Math.round(y), Math.round(viewSize.width - x - buttonBarSize.width), Math.round(viewSize.height - y - buttonBarSize.height)),  viewSize, imageSize, aspectSize);
  }

  /**
   * Proportional scaling; with float arithmetic a zero sourceSize gives infinity or NaN instead of
   * an exception.
   */
  static float ConvertFloat(float input, float sourceSize, float targetSize) {
    return input * targetSize / sourceSize;
  }

  /**
   * Each axis is scaled separately, so different source and target aspect ratios stretch the point
   * unevenly.
   */
  static PointF ConvertPoint(PointF point, SizeFloat sourcePictureSize, SizeFloat targetPictureSize) {
    return new PointF(point.x * targetPictureSize.width / sourcePictureSize.width,
      point.y * targetPictureSize.height / sourcePictureSize.height);
  }

  static SizeFloat ConvertSize(SizeFloat size, SizeFloat sourcePictureSize, SizeFloat targetPictureSize) {
    return new SizeFloat(size.width * targetPictureSize.width / sourcePictureSize.width,
      size.height * targetPictureSize.height / sourcePictureSize.height);
  }

  private SizeFloat Rect2SizeFloat(Rect rect) {
    return new SizeFloat(rect.width(), rect.height());
  }

   /**
    * Returns the mapper's own Rect, so changes made by the caller change the mapping too.
    */
   public Rect GetImageCropRectangle (){
    return this._imageCropRectangle;
  }
  public Rect GetViewGuideRectangle (){
    return this._viewGuideRectangle;
  }
}
