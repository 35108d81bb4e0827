/*
 * Makes a pager as tall as its tallest child instead of filling its parent. On each measure pass,
 * every child is measured at its natural height. The largest height seen so far is kept in the
 * height field and then given to the pager as an exact size.
 */
package com.tordaria.ingosdk.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class WrapContentViewPager extends ViewPager {
	
	public WrapContentViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public WrapContentViewPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
	}
	
	public WrapContentViewPager(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// the height only grows: it keeps the tallest child measured so far
		int height = this.height;
	    for(int i = 0; i < getChildCount(); i++) {
	        View child = getChildAt(i);
	        // An UNSPECIFIED height lets each child report its full content height, so children of
	        // 120 and 300 px give 300.
	        child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	        int h = child.getMeasuredHeight();
	        if(h > height)
	        	height = h;
	    }
	    this.height = height;

	    heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * Read at the start of onMeasure, so setting it lower lets the next pass shrink the pager.
	 */
	public int height;

}
