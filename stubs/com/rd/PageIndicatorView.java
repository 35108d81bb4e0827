// Stand-in for the PageIndicatorView library (com.rd, not served here): a row of dots, one per
// page of the ViewPager it follows, the selected one in its own colour.
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class PageIndicatorView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager viewPager;
	private int selected;
	private int selectedColor = Color.DKGRAY;
	private int unselectedColor = Color.LTGRAY;

	public PageIndicatorView(Context context) {
		super(context);
	}

	public PageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		selected = pager.getCurrentItem();
		invalidate();
	}

	public void onPageSelected(int position) {
		selected = position;
		invalidate();
	}

	public void setSelectedColor(int color) {
		selectedColor = color;
		invalidate();
	}

	public void setUnselectedColor(int color) {
		unselectedColor = color;
		invalidate();
	}

	/** Wrapped, the row is one dot high (16 dp), so the pager below it keeps the rest of the height. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				resolveSize(Math.round(16 * getResources().getDisplayMetrics().density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
		float radius = getHeight() / 4f;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == selected ? selectedColor : unselectedColor);
			canvas.drawCircle(radius * (2 + 4 * i), getHeight() / 2f, radius, paint);
		}
	}
}
