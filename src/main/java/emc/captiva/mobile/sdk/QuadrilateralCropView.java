/*
 * Draws an adjustable four-corner crop outline over the view and lets the user drag its corners by
 * touch. Corners live in _bounds, ordered top-left, top-right, bottom-right, bottom-left when they
 * are built from the bitmap rectangle. onDraw fills them in lazily, then paints optional shaded
 * regions outside the shape, the outline and the corner circles. onTouchEvent picks a corner on
 * down and tries each move on a copy of the corners, committing it only if the shape stays convex
 * and the corner stays far enough from its neighbours. setParameters and setBitmapRect tune
 * appearance and the area corners may occupy.
 */
package emc.captiva.mobile.sdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public class QuadrilateralCropView extends View
{
	/**
	 * The constructor uses this as raw pixels, while setParameters uses it as a minimum in dp for
	 * the touch radius.
	 */
	static int DEFAULT_TOUCH_RADIUS_SIZE = 24;

	// Fields
	private Context _context;
	/**
	 * Refers to the actual element of _bounds being dragged, so writing its x and y moves that
	 * corner in place; null means no drag is active.
	 */
	private Point _selected;
	/**
	 * When true, onDraw shades four regions between the crop shape and the bitmap rectangle.
	 */
	private boolean _cropShadeBackground;
	private Paint _maskPaint, _boundsPaint;
	/**
	 * Area that corners are confined to during drags and that default corners are taken from.
	 */
	private Rect _bitmapRect;
	/**
	 * The touch radius is half the side of each corner's square hit box and sets the minimum
	 * spacing between neighbouring corners; the circle radius is only the drawn handle size, and 0
	 * hides the handles.
	 */
	private float _touchRadius, _circleRadius;

	private Point[] _bounds;
	/**
	 * Scratch copy of the corners made at touch-down; each move is tried here before it reaches
	 * _bounds.
	 */
	private Point[] _boundsToTestForConvex;
	private int _selectedBoundsIndex;
	/**
	 * Corner position minus finger position at touch-down, so the corner keeps its distance from
	 * the finger instead of jumping under it.
	 */
	private Point _touchOffset;

	private Path _maskPath1 = new Path();
	private Path _maskPath2 = new Path();
	private Path _maskPath3 = new Path();
	private Path _maskPath4 = new Path();
	private Path _cropPath = new Path();

	// Constructors
	public QuadrilateralCropView(Context context, AttributeSet attrs) {
		super(context, attrs);
		_context = context;
		_touchRadius = DEFAULT_TOUCH_RADIUS_SIZE;
		_circleRadius = _touchRadius;
		_maskPaint = new Paint();
		// Paint starts black, so this gives a half-transparent dark shade.
		_maskPaint.setAlpha(128);
		_maskPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		_boundsPaint = new Paint();
		_boundsPaint.setStrokeWidth(4);
		_boundsPaint.setColor(Color.BLUE);
		_boundsPaint.setAntiAlias(true);
		_boundsPaint.setStyle(Paint.Style.STROKE);
	}

	// Methods
	Rect getBitmapRect() {
		// An empty rectangle is rebuilt on each call, so a call made before layout (size 0) is
		// corrected once the view has a size.
		if ((_bitmapRect == null) || _bitmapRect.isEmpty()) {
			_bitmapRect = new Rect(0, 0, getWidth(), getHeight());
		}
		return _bitmapRect;
	}

	/**
	 * Intersects the rectangle with the view bounds, e.g. (-10,20,500,300) in a 400x600 view gives
	 * (0,20,400,300).
	 */
	Rect getValidRectInView(Rect rect) {
		Rect view = new Rect(0, 0, this.getWidth(),
				this.getHeight());
		int left = Math.max(rect.left, view.left);
		int right = Math.min(rect.right, view.right);
		int top = Math.max(rect.top, view.top);
		int bottom = Math.min(rect.bottom, view.bottom);
		return new Rect(left, top, right, bottom);
	}

	/**
	 * Checks the sign of the cross product of the two edges meeting at each corner; all four must
	 * agree. For the square (0,0),(10,0),(10,10),(0,10), i=0 gives dx1=0, dy1=10, dx2=-10, dy2=0,
	 * so cross=100 and direction=1. A zero cross product counts the same as a negative one. Only
	 * indices 0 to 3 are read.
	 */
	public boolean isConvex(Point[] bounds) {
		int direction = 0;
		double cross;
		double dx1, dy1, dx2, dy2;
		for (int i = 0; i < 4; i++) {

			dx1 = bounds[(i + 2) % 4].x - bounds[(i + 1) % 4].x;
			dy1 = bounds[(i + 2) % 4].y - bounds[(i + 1) % 4].y;
			dx2 = bounds[i].x - bounds[(i + 1) % 4].x;
			dy2 = bounds[i].y - bounds[(i + 1) % 4].y;
			cross = dx1 * dy2 - dy1 * dx2;

			if (i == 0)
				direction = cross > 0 ? 1 : 0;
			else if (direction != ((cross > 0) ? 1 : 0))
				return false;
		}
		return true;
	}

	// Methods: Overridden
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// With no corners set yet, the first draw uses the bitmap rectangle's corners.
		if (_bounds == null) {
			_bounds = new Point[4];
			_bounds[0] = new Point(getBitmapRect().left,
					getBitmapRect().top);
			_bounds[1] = new Point(getBitmapRect().right,
					getBitmapRect().top);
			_bounds[2] = new Point(getBitmapRect().right,
					getBitmapRect().bottom);
			_bounds[3] = new Point(getBitmapRect().left,
					getBitmapRect().bottom);
		}

		// The four paths cover the strip left of edge 0-3, the area above edge 0-1, the strip
		// right of edge 1-2 and the area below edge 3-2, each closed against the bitmap edges.
		if (_cropShadeBackground) {

			_maskPath1.reset();
			_maskPath1.moveTo(getBitmapRect().left, getBitmapRect().top);
			_maskPath1.lineTo(_bounds[0].x, getBitmapRect().top);
			_maskPath1.lineTo(_bounds[0].x, _bounds[0].y);
			_maskPath1.lineTo(_bounds[3].x, _bounds[3].y);
			_maskPath1.lineTo(_bounds[3].x, getBitmapRect().bottom);
			_maskPath1.lineTo(getBitmapRect().left, getBitmapRect().bottom);
			_maskPath1.lineTo(getBitmapRect().left, getBitmapRect().top);
			_maskPath1.close();
			canvas.drawPath(_maskPath1, _maskPaint);

			_maskPath2.reset();
			_maskPath2.moveTo(_bounds[0].x, getBitmapRect().top);
			_maskPath2.lineTo(_bounds[1].x, getBitmapRect().top);
			_maskPath2.lineTo(_bounds[1].x, _bounds[1].y);
			_maskPath2.lineTo(_bounds[0].x, _bounds[0].y);
			_maskPath2.lineTo(_bounds[0].x, getBitmapRect().top);
			_maskPath2.close();
			canvas.drawPath(_maskPath2, _maskPaint);

			_maskPath3.reset();
			_maskPath3.moveTo(_bounds[1].x, getBitmapRect().top);
			_maskPath3.lineTo(getBitmapRect().right, getBitmapRect().top);
			_maskPath3.lineTo(getBitmapRect().right, getBitmapRect().bottom);
			_maskPath3.lineTo(_bounds[2].x, getBitmapRect().bottom);
			_maskPath3.lineTo(_bounds[2].x, _bounds[2].y);
			_maskPath3.lineTo(_bounds[1].x, _bounds[1].y);
			_maskPath3.lineTo(_bounds[1].x, getBitmapRect().top);
			_maskPath3.close();
			canvas.drawPath(_maskPath3, _maskPaint);

			_maskPath4.reset();
			_maskPath4.moveTo(_bounds[3].x, _bounds[3].y);
			_maskPath4.lineTo(_bounds[2].x, _bounds[2].y);
			_maskPath4.lineTo(_bounds[2].x, getBitmapRect().bottom);
			_maskPath4.lineTo(_bounds[3].x, getBitmapRect().bottom);
			_maskPath4.lineTo(_bounds[3].x, _bounds[3].y);
			_maskPath4.close();
			canvas.drawPath(_maskPath4, _maskPaint);
		}

		_cropPath.reset();
		_cropPath.moveTo(_bounds[0].x, _bounds[0].y);
		_cropPath.lineTo(_bounds[1].x, _bounds[1].y);
		_cropPath.lineTo(_bounds[2].x, _bounds[2].y);
		_cropPath.lineTo(_bounds[3].x, _bounds[3].y);
		_cropPath.lineTo(_bounds[0].x, _bounds[0].y);
		_cropPath.close();
		canvas.drawPath(_cropPath, _boundsPaint);

		if (_circleRadius > 0) {
			for (Point p : _bounds) {
				canvas.drawCircle(p.x, p.y, _circleRadius, _boundsPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x;
		int y;
		// The action is compared unmasked, so secondary-pointer events fall through to the default
		// branch.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			int rect = 0;
			_selected = null;

			// The first corner whose square hit box contains the touch wins, so lower indices take
			// priority where boxes overlap.
			for (; rect < _bounds.length; rect++) {

				boolean x_bounds = Math.abs(_bounds[rect].x - event.getX()) > _touchRadius;
				boolean y_bounds = Math.abs(_bounds[rect].y - event.getY()) > _touchRadius;

				if (x_bounds || y_bounds) {
					continue;
				}
				// Copy all corner points to test the move against
				_boundsToTestForConvex = new Point[_bounds.length];

				for (int j = 0; j < _bounds.length; j++)
					_boundsToTestForConvex[j] = new Point(_bounds[j]);

				_selectedBoundsIndex = rect;
				_selected = _bounds[rect];

				_touchOffset = new Point(
						(int) (_bounds[rect].x - event.getX()),
						(int) (_bounds[rect].y - event.getY()));
				invalidate();
				return true;
			}
			// Returns true even when no corner was hit, so the view keeps the gesture; later moves
			// are ignored because _selected stays null.
			return true;

		case MotionEvent.ACTION_MOVE:

			if (_selected == null)
				return true;

			// Restores the touch-down offset, then clamps the point into the bitmap rectangle.
			x = (int) event.getX() + _touchOffset.x;
			y = (int) event.getY() + _touchOffset.y;
			final int l = getBitmapRect().left;
			final int t = getBitmapRect().top;
			final int r = getBitmapRect().right;
			final int b = getBitmapRect().bottom;
			if (x < l)
				x = l;
			if (y < t)
				y = t;
			if (x > r)
				x = r;
			if (y > b)
				y = b;

			// Dimensions for boundary checking
			int cropInnerMinX = Math.max(_boundsToTestForConvex[0].x,
					_boundsToTestForConvex[3].x);
			int cropInnerMinY = Math.max(_boundsToTestForConvex[0].y,
					_boundsToTestForConvex[1].y);
			int cropInnerMaxX = Math.min(_boundsToTestForConvex[1].x,
					_boundsToTestForConvex[2].x);
			int cropInnerMaxY = Math.min(_boundsToTestForConvex[2].y,
					_boundsToTestForConvex[3].y);
			
			// Keeps each corner from crossing the inner edges of the opposite sides. With corners
			// (0,0),(100,0),(100,100),(0,100), dragging corner 0 to (150,40) clamps x to
			// min(100,100)=100.
			switch (_selectedBoundsIndex) {
			case 0:
				if (x > cropInnerMaxX)
					x = cropInnerMaxX;
				if (y > cropInnerMaxY)
					y = cropInnerMaxY;
				break;
			case 1:
				if (x < cropInnerMinX)
					x = cropInnerMinX;
				if (y > cropInnerMaxY)
					y = cropInnerMaxY;
				break;
			case 2:
				if (x < cropInnerMinX)
					x = cropInnerMinX;
				if (y < cropInnerMinY)
					y = cropInnerMinY;
				break;
			case 3:
				if (x > cropInnerMaxX)
					x = cropInnerMaxX;
				if (y < cropInnerMinY)
					y = cropInnerMinY;
				break;
			}

			_boundsToTestForConvex[_selectedBoundsIndex].x = x;
			_boundsToTestForConvex[_selectedBoundsIndex].y = y;
			// Distance from the moved corner to the next corner in order, (index+1)%4; the
			// following value uses the previous corner, (index+3)%4.
			float deltaX = (float) Math.sqrt(
					Math.pow(
							_boundsToTestForConvex[_selectedBoundsIndex].x
									- _boundsToTestForConvex[(_selectedBoundsIndex + 1)
											% 4].x, 2) +

							Math.pow(_boundsToTestForConvex[_selectedBoundsIndex].y
									- _boundsToTestForConvex[(_selectedBoundsIndex + 1)
											% 4].y, 2));
			float deltaY = (float) Math.sqrt(
					Math.pow(
							_boundsToTestForConvex[_selectedBoundsIndex].x
									- _boundsToTestForConvex[(_selectedBoundsIndex + 3)
											% 4].x, 2) +

							Math.pow(_boundsToTestForConvex[_selectedBoundsIndex].y
									- _boundsToTestForConvex[(_selectedBoundsIndex + 3)
											% 4].y, 2));

			// With a touch radius of 24 the diameter is 48, so a move leaving the corner 48 pixels
			// or less from either neighbour is rejected.
			int circleDiameter = (int) Math.round(_touchRadius) * 2;

			// The moved bounds should form a convex, otherwise it's not considered valid
			if (!isConvex(_boundsToTestForConvex) || (deltaX<=circleDiameter) || (deltaY<=circleDiameter)) {
				// A rejected move leaves the visible corner unchanged and skips the redraw.
				return true;
			} else {
				// Because _selected aliases an element of _bounds, this moves the drawn corner.
				_selected.x = x;
				_selected.y = y;
			}
			invalidate();
			return true;

		case MotionEvent.ACTION_UP:
			// Ends the drag so later moves are ignored until a new touch-down hits a corner.
			_selected = null;
			invalidate();
			return true;
		default:
			return true;
		}
	}

	// Methods: Package-private
	void resetSelection() {
		// Replaces every corner with the bitmap rectangle's corners, allocating the array only if
		// none exists.
		if (_bounds == null)
			_bounds = new Point[4];
		_bounds[0] = new Point(getBitmapRect().left, getBitmapRect().top);
		_bounds[1] = new Point(getBitmapRect().right, getBitmapRect().top);
		_bounds[2] = new Point(getBitmapRect().right, getBitmapRect().bottom);
		_bounds[3] = new Point(getBitmapRect().left, getBitmapRect().bottom);
		invalidate();
	}

	/**
	 * A null or empty rectangle means the whole view; any other rectangle is clipped to the view
	 * by getValidRectInView.
	 */
	void setBitmapRect(Rect rect) {
		if (rect == null || rect.isEmpty())
			_bitmapRect = new Rect(0, 0, getWidth(), getHeight());
		else
			_bitmapRect = getValidRectInView(rect);
	}

	/**
	 * The given array is stored as is, so drags change the caller's Point objects; onDraw reads
	 * indices 0 to 3.
	 */
	void setCropBounds(Point[] bounds) {
		if (bounds == null) {
			resetSelection();
		} else {
			_bounds = bounds;
			invalidate();
		}
	}

	void setParameters(Bundle params) {

		// A null bundle leaves every current setting unchanged.
		if (params == null)
			return;

		String strColor = params.getString("emc.captiva.mobile.sdk." + CaptureImage.CROP_COLOR);
		// Bundle.getInt returns 0 for a missing key, which makes the line width 0 and, through
		// radius, hides the corner circles.
		int lineWidth = params.getInt("emc.captiva.mobile.sdk." + CaptureImage.CROP_LINE_WIDTH);
		int radius = params.getInt("emc.captiva.mobile.sdk." + CaptureImage.CROP_CIRCLE_RADIUS);
		_cropShadeBackground = params
				.getBoolean("emc.captiva.mobile.sdk." + CaptureImage.CROP_SHADE_BACKGROUND);

		int color = Color.BLUE;
		// If parsing throws, including for a missing colour string, the outline stays blue.
		try {
			color = Color.parseColor(strColor);
		} catch (Exception e) {
		}

		Display display = ((WindowManager) _context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);

		// Change touch radius based on parameter whenever possible
		_touchRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				Math.max(radius, DEFAULT_TOUCH_RADIUS_SIZE), metrics);
		// At a density of 2, radius 10 gives a touch radius of max(10,24)=24 dp, or 48 pixels, and
		// a circle radius of 20 pixels.
		_circleRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				radius, metrics);
		_boundsPaint.setStrokeWidth(lineWidth);
		_boundsPaint.setColor(color);
	}

	/**
	 * Returns the live array, so changes made by the caller show up on the next draw.
	 */
	Point[] getCropBounds() {
		return _bounds;
	}
}
