/*
 * Provides a leading-margin span that reserves no margin. While drawing, it moves the canvas
 * sideways on the layout's last line when TextLayoutUtils reports that line as indented.
 */
package app.text

import app.layout.TextLayoutUtils

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.style.LeadingMarginSpan

/** Shifts the last line sideways by its measured leading and trailing widths when that line qualifies. */
internal class LastLineIndentSpan : LeadingMarginSpan {

	override fun drawLeadingMargin(
		canvas: Canvas?,
		paint: Paint?,
		x: Int,
		dir: Int,
		top: Int,
		baseline: Int,
		bottom: Int,
		text: CharSequence?,
		start: Int,
		end: Int,
		first: Boolean,
		layout: Layout?
	) {

		if (layout == null || paint == null) return

		val line = layout.getLineForOffset(start)

		val isLastLine = line == layout.lineCount - 1

		// Lines other than the final one return here without drawing anything.
		if (!isLastLine || !TextLayoutUtils.isIndentedLine(layout, line)) return

		// The two widths are added together. For example, a leading width of 4f and a trailing
		// width of 6f shift the canvas 10f.
		val dx = LineMeasure.leadingWidth(layout, line, paint) +
			LineMeasure.trailingWidth(layout, line, paint)

		if (dx != 0f) {
			canvas!!.translate(dx, 0f)
		}
	}

	/**
	 * Zero leaves line widths unchanged, so the shift happens only at draw time.
	 */
	override fun getLeadingMargin(first: Boolean): Int { return 0 }
}
