// Stand-in for the pinch-to-zoom library's image pager (not served): a ViewPager of zoomable
// images; the zoom itself is the library's ImageMatrixTouchHandler on each page's image.
package com.bogdwellers.pinchtozoom.view

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

open class ImageViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs)
