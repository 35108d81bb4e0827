/*
 * Draws four L-shaped corner brackets inset by _offset from the canvas edges, each arm _length
 * pixels long, using the base view's current paint, whose valid and invalid variants are set here
 * to green and red.
 */
package emc.captiva.mobile.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;

@SuppressLint({"ViewConstructor"})
class GuidelinesView extends BaseGuideView {

  // location goes to the base view, while offset and length are kept for drawing; the two colours
  // replace whatever the base view set.
  GuidelinesView(Context context, int offset, int location, int length, TakePictureParameters parameters) {
    super(context, location, parameters);
    _offset = offset;
    _length = length;

    _validPaint.setColor(Color.GREEN);
    _invalidPaint.setColor(Color.RED);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // The shared path is reset before each bracket so strokes from earlier corners or frames are
    // not drawn again.
    _path.reset();
    _path.moveTo(_offset, _offset + _length);
    _path.lineTo(_offset, _offset);
    _path.lineTo(_offset + _length, _offset);
    canvas.drawPath(_path, _currentPaint);

    // These are the inset right and bottom edge positions, not sizes: a 1080 px wide canvas with
    // offset 20 puts the right brackets at x = 1060.
    int canvasWidth = canvas.getWidth() - _offset;
    int canvasHeight = canvas.getHeight() - _offset;

    _path.reset();
    _path.moveTo(canvasWidth - _length, _offset);
    _path.lineTo(canvasWidth, _offset);
    _path.lineTo(canvasWidth, _offset + _length);
    canvas.drawPath(_path, _currentPaint);

    _path.reset();
    _path.moveTo(_offset, canvasHeight - _length);
    _path.lineTo(_offset, canvasHeight);
    _path.lineTo(_offset + _length, canvasHeight);
    canvas.drawPath(_path, _currentPaint);

    _path.reset();
    _path.moveTo(canvasWidth, canvasHeight - _length);
    _path.lineTo(canvasWidth, canvasHeight);
    _path.lineTo(canvasWidth - _length, canvasHeight);
    canvas.drawPath(_path, _currentPaint);
  }

  private Path _path = new Path();
  private int _offset;
  private int _length;
}
