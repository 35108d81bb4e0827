/*
 * Shows the captured image scaled to fit its ImageView, lays a QuadrilateralCropView with four
 * corner points over it, and on crop runs the perspective filter on those corners and reports
 * through the crop callback. Setup waits for the first global layout, because view sizes are zero
 * before then. Corners move between image pixels and view pixels through the scale factors set in
 * setImageAndCropView plus a centering shift, so those factors must be set before any translation.
 * Corners saved on a restart are kept in image space and reapplied once after the next layout.
 */
package emc.captiva.mobile.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

public final class QuadrilateralCropActivity extends Activity {

  /**
   * Bundle key for the eight ints that hold the four saved corners as x,y pairs.
   */
  private final String _savedImageSpaceCropBoundsKey = "SISCB";
  private ImageView _imageView = null;
  /**
   * View pixels per image pixel; they stay 1 until setImageAndCropView sets them, and the
   * translate methods multiply or divide by them.
   */
  private float _widthScaleFactor = 1;
  private float _heightScaleFactor = 1;
  /**
   * Corners restored in onCreate, in image space; setImageAndCropView uses them once and then
   * clears them.
   */
  private Point[] _savedImageSpaceCropBounds = null;
  private QuadrilateralCropView _quadrilateralCropView = null;
  private Bundle _activityExtras;

  private void AddGlobalLayoutListenerToContentView() {
    final View view = findViewById(android.R.id.content);

    view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @SuppressLint("NewApi")
      @SuppressWarnings( "deprecation" )
      @Override
      public void onGlobalLayout() {
        // The listener is removed on its first call, so setup runs only once; otherwise every
        // later layout pass would reload the image and reset the crop corners.
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        _imageView = (ImageView) findViewById(R.id.ImageView);
        _quadrilateralCropView = (QuadrilateralCropView) findViewById(R.id.QuadrilateralCropView);
        _activityExtras = getIntent().getExtras();
        _quadrilateralCropView.setParameters(_activityExtras);
        setImageAndCropView();
      }
    });
  }

  /**
   * Pass true when the perspective filter was applied and false on cancel or back, then close the
   * activity.
   */
  private void InvokeCropCallbackAndFinishActivity(Boolean cropComplete) {
    CaptureImage.quadrilateralCropCallback.cropComplete(cropComplete);
    finish();
  }

  /**
   * Corners go clockwise from top-left, taken from the drawable bounds and shifted into view
   * space, so the crop covers the whole displayed image.
   */
  private void SetBoundsToViewUsingEntireImage() {
    Rect adjustedRect = adjustForCenter(_imageView.getDrawable().getBounds(), true);
    _quadrilateralCropView.setCropBounds(new Point[] {
            new Point(adjustedRect.left, adjustedRect.top),
            new Point(adjustedRect.right, adjustedRect.top),
            new Point(adjustedRect.right, adjustedRect.bottom),
            new Point(adjustedRect.left, adjustedRect.bottom)
            });
  }

  private Point[] adjustBoundsForCenter(Point points[], boolean imageToView) {
    Rect drawableRect = _imageView.getDrawable().getBounds();

    // The drawable bounds start at 0, so right is its width; a view 1080 wide with a 1000-wide
    // drawable gives hShift 40. Unlike adjustForCenter, no clamping is done here.
    int hShift = (_imageView.getWidth() - drawableRect.right) / 2;
    int vShift = (_imageView.getHeight() - drawableRect.bottom) / 2;

    Point[] translatedPoints = new Point[4];
    if (imageToView) {
      for(int i=0; i< 4; i++){
        translatedPoints[i] =  new Point(points[i].x + hShift, points[i].y + vShift);
      }
    }else{
      for(int i=0; i< 4; i++){
        translatedPoints[i] =  new Point(points[i].x - hShift, points[i].y - vShift);
      }
    }

    return translatedPoints;
  }

  /**
   * Same shift as adjustBoundsForCenter, but image-to-view results are capped at the view size and
   * view-to-image results are floored at zero.
   */
  private Rect adjustForCenter(Rect targetRect, boolean imageToView) {
    Rect drawableRect = _imageView.getDrawable().getBounds();

    int hShift = (_imageView.getWidth() - drawableRect.right) / 2;
    int vShift = (_imageView.getHeight() - drawableRect.bottom) / 2;
    if (imageToView) {
      return new Rect(
          Math.min(_imageView.getWidth(), targetRect.left + hShift),
          Math.min(_imageView.getHeight(), targetRect.top + vShift),
          Math.min(_imageView.getWidth(), targetRect.right + hShift),
          Math.min(_imageView.getHeight(), targetRect.bottom + vShift));
    } else {
      return new Rect(
          Math.max(0, targetRect.left - hShift),
          Math.max(0, targetRect.top - vShift),
          Math.max(0, targetRect.right - hShift),
          Math.max(0, targetRect.bottom - vShift));
    }
  }

  /**
   * Calc size of image: select min of width ratio and height ratio.
   * (update height of visible area of ImageView)
   */
  private static Rect calcImageSizePx(View view, int inset) {
    // The fitted size keeps the image's aspect ratio; a 4000x3000 image in a 1000x1500 view gives
    // widthScale 4 and heightScale 2, so the width fills 1000 and the height becomes 750.
    Map<String, Object> imageProperties = CaptureImage.getImageProperties();
    float imageWidth = ((Integer) imageProperties.get(CaptureImage.IMAGE_PROPERTY_WIDTH)).intValue();
    float imageHeight = ((Integer) imageProperties.get(CaptureImage.IMAGE_PROPERTY_HEIGHT)).intValue();

    int viewWidth = view.getWidth();
    // Subtract the inset from the height so the fitted image leaves that many pixels free.
    int viewHeight = view.getHeight() - inset;
    float widthScale = imageWidth / viewWidth;
    float heightScale = imageHeight / viewHeight;

    int resultWidth;
    int resultHeight;
    if (widthScale > heightScale) {
      // Column ratio is greater than row ratio -> set width
      resultWidth = viewWidth;
      resultHeight = (int) (imageHeight / widthScale);
    } else {
      // Row ratio is greater than or equal column ratio -> set height
      resultHeight = viewHeight;
      resultWidth = (int) (imageWidth / heightScale);
    }
    return new Rect(0, 0, resultWidth, resultHeight);
  }

  private Point[] deepClonePointArray(Point points[]) {
    // The clone shares the original Point objects, so each one is replaced with a new copy and the
    // result is independent of the view's array.
    Point[] newPoints = points.clone();
    for (int i = 0; i < points.length; i++) {
      newPoints[i] = new Point(points[i].x, points[i].y);
    }
    return newPoints;
  }

  private boolean quadEdgeTooShort(Point[] dp, int limit) {
    // The (i + 1) % 4 index treats the points as a closed four-corner loop; any edge shorter than
    // the limit fails the check.
    for (int i = 0; i < dp.length; i++) {
      if ((float) Math.sqrt(Math.pow((dp[i].x - dp[(i + 1) % 4].x), 2) +
          Math.pow((dp[i].y - dp[(i + 1) % 4].y), 2)) < limit) {
        return true;
      }
    }
    // Both diagonals are also checked, which catches corners that have collapsed together or
    // crossed over even when every edge is long enough.
    if ((float) Math.sqrt(Math.pow((dp[0].x - dp[2].x), 2) +
        Math.pow((dp[0].y - dp[2].y), 2)) < limit) {
      return true;
    }
    if ((float) Math.sqrt(Math.pow((dp[1].x - dp[3].x), 2) +
        Math.pow((dp[1].y - dp[3].y), 2)) < limit) {
      return true;
    }

    return false;
  }

  private boolean setImageAndCropView() {

    boolean result = false;

    // An inset of 0 uses the whole height of the ImageView.
    Rect size = calcImageSizePx(_imageView, 0);
    // A zero width or height skips all setup, and the method then returns false.
    if (size.width() > 0 && size.height() > 0) {

      Map<String, Object> imageProperties = CaptureImage.getImageProperties();
      final float imageWidth = ((Integer) imageProperties.get(CaptureImage.IMAGE_PROPERTY_WIDTH)).intValue();
      final float imageHeight = ((Integer) imageProperties.get(CaptureImage.IMAGE_PROPERTY_HEIGHT)).intValue();

      // With the 4000-wide image fitted to 1000 pixels, the factor is 0.25.
      _widthScaleFactor = (float) (size.width()) / (float) (imageWidth);
      _heightScaleFactor = (float) (size.height()) / (float) (imageHeight);

      // The bitmap is requested at the fitted size, so drawable bounds match size and the
      // centering shift comes only from the spare view space.
      Bitmap bi = CaptureImage.getImageForDisplay(size.width(), size.height(), null);
      _imageView.setImageBitmap(bi);
      result = true;

      Rect adjustedSize = adjustForCenter(size, true);
      _quadrilateralCropView.setBitmapRect(adjustedSize);

      Point savedImageSpaceCropBounds[] = null;

      // Corners restored from state take priority over the ones CaptureImage holds, and are
      // cleared so a later call falls back to CaptureImage.
      if (_savedImageSpaceCropBounds != null) {
        savedImageSpaceCropBounds = _savedImageSpaceCropBounds;
        _savedImageSpaceCropBounds = null;
      } else {
        savedImageSpaceCropBounds = CaptureImage.getQuadrilateralCropPoints();
      }

      // With no stored corners, or any negative value, the crop is reset to the whole image.
      if (savedImageSpaceCropBounds == null || !CaptureImage.boundsContainsNoNegativeDimensionValues(savedImageSpaceCropBounds)) {
        SetBoundsToViewUsingEntireImage();
      } else {
        Point[] viewSpaceCropBounds = translateCropBoundsFromImageToViewSpace(savedImageSpaceCropBounds);

        // For example, a configured radius of 30 with a smaller default means every edge and
        // diagonal must be at least 60 view pixels; shorter ones reset the crop to the whole
        // image.
        int minimumCropEdgeLength = 2 * Math.max(_activityExtras.getInt("emc.captiva.mobile.sdk." + CaptureImage.CROP_CIRCLE_RADIUS), QuadrilateralCropView.DEFAULT_TOUCH_RADIUS_SIZE);
        boolean isInvalidState = quadEdgeTooShort(viewSpaceCropBounds, minimumCropEdgeLength);

        if (isInvalidState) {
          SetBoundsToViewUsingEntireImage();
        } else {
          _quadrilateralCropView.setCropBounds(viewSpaceCropBounds);
        }
      }
      // Keeps the crop overlay drawn above the ImageView.
      _quadrilateralCropView.bringToFront();
    }
    return result;
  }

  private Point[] translateCropBoundsFromImageToViewSpace(Point cropBounds[]) {

    // Each corner is scaled and rounded before the centering shift; image point (2000,1500) at
    // factor 0.25 with hShift 40 becomes (540,375).
    Point[] viewSpacePoints = new Point[] {
            new Point(Math.round(cropBounds[0].x * _widthScaleFactor), Math.round(cropBounds[0].y * _heightScaleFactor)),
            new Point(Math.round(cropBounds[1].x * _widthScaleFactor), Math.round(cropBounds[1].y * _heightScaleFactor)),
            new Point(Math.round(cropBounds[2].x * _widthScaleFactor), Math.round(cropBounds[2].y * _heightScaleFactor)),
            new Point(Math.round(cropBounds[3].x * _widthScaleFactor), Math.round(cropBounds[3].y * _heightScaleFactor))
            };

    return adjustBoundsForCenter(viewSpacePoints, true);
  }

  private Point[] translateCropBoundsFromViewToImageSpace(Point cropBounds[]) {

    // This is the reverse order of translateCropBoundsFromImageToViewSpace: remove the shift
    // first, then divide by the factors. Rounding in both directions can move a corner by about a
    // pixel over a round trip.
    Point centeredCropBounds[] = adjustBoundsForCenter(cropBounds, false);

    Point[] imageSpaceBounds = new Point[] {
          new Point(Math.round(centeredCropBounds[0].x / _widthScaleFactor), Math.round(centeredCropBounds[0].y / _heightScaleFactor)),
          new Point(Math.round(centeredCropBounds[1].x / _widthScaleFactor), Math.round(centeredCropBounds[1].y / _heightScaleFactor)),
          new Point(Math.round(centeredCropBounds[2].x / _widthScaleFactor), Math.round(centeredCropBounds[2].y / _heightScaleFactor)),
          new Point(Math.round(centeredCropBounds[3].x / _widthScaleFactor), Math.round(centeredCropBounds[3].y / _heightScaleFactor))
          };

    return imageSpaceBounds;
  }

  @SuppressWarnings( "UnusedParameters" ) // (clickHandler needs argument |view|)
  public void onClickCrop(View view) {
    Point viewSpaceCropBounds[] = _quadrilateralCropView.getCropBounds();
    // The perspective filter needs corners in image pixels, not in view pixels.
    Point[] imageSpaceCropBounds = translateCropBoundsFromViewToImageSpace(viewSpaceCropBounds);

    HashMap<String, Object> params = new HashMap<>();
    params.put(CaptureImage.FILTER_PARAM_PERPSECTIVE_POINTS, imageSpaceCropBounds);
    CaptureImage.applyFilters(new String[]{CaptureImage.FILTER_PERSPECTIVE}, params);

    InvokeCropCallbackAndFinishActivity(true);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    AddGlobalLayoutListenerToContentView();

    setContentView(R.layout.activity_quadrilateral_crop);

    // Restore the state if the app is restarting
    if (savedInstanceState != null) {
      // The eight ints are read back as four x,y pairs in the order getIntArrayFromPointArray
      // wrote them; an array of any other length is ignored.
      int[] coords = savedInstanceState.getIntArray(_savedImageSpaceCropBoundsKey);
      if (coords != null && coords.length == 8) {
        _savedImageSpaceCropBounds = new Point[]{
            new Point(coords[0], coords[1]),
            new Point(coords[2], coords[3]),
            new Point(coords[4], coords[5]),
            new Point(coords[6], coords[7])
        };
      }
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Corners are saved in image space so they can be rescaled after a relayout at a new view
    // size.
    outState.putIntArray(_savedImageSpaceCropBoundsKey, getIntArrayFromPointArray(
        translateCropBoundsFromViewToImageSpace(deepClonePointArray(_quadrilateralCropView.getCropBounds()))));
  }

  private int[] getIntArrayFromPointArray(Point[] points) {
    // The order is x then y for each corner, first to fourth, which matches how onCreate reads
    // them.
    return new int[] {points[0].x, points[0].y, points[1].x, points[1].y, points[2].x, points[2].y, points[3].x, points[3].y};
  }

  @Override @SuppressWarnings( "deprecation" )
  public void onBackPressed() {
    // Back reports the crop as not done, and nothing is filtered.
    InvokeCropCallbackAndFinishActivity(false);
  }

  @SuppressWarnings( "UnusedParameters" ) // (clickHandler needs argument |view|)
  public void onClickCancel(View view) {
    // The cancel button takes the same path as back.
    onBackPressed();
  }
}
