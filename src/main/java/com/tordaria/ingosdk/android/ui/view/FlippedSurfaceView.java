/*
 * A SurfaceView that mirrors its drawing horizontally by scaling the canvas by -1 on the x axis
 * before the superclass draws.
 */
package com.tordaria.ingosdk.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class FlippedSurfaceView extends SurfaceView {

	public FlippedSurfaceView(Context context) {
		super(context);
	}
	
	public FlippedSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public FlippedSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override protected void onDraw (Canvas canvas) {
		// The scale has to come before super.onDraw so that the superclass draws with the flipped
		// matrix.
		canvas.scale(-1, 1);
		super.onDraw(canvas);
	}
}
