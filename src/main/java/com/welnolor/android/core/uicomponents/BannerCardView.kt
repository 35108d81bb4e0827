package com.welnolor.android.core.uicomponents

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import databinding.BannerCardBinding

class BannerCardView : ConstraintLayout {
    lateinit var binding: BannerCardBinding

    // This constructor is used when a BannerCardView is created programmatically
    constructor(context: Context) : super(context) {
        inflateBinding(context)
    }

    // This constructor is used when a BannerCardView is created in XML
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflateBinding(context)
    }

    /**
     * Used when a default style attribute is supplied. It inflates the same layout as the other
     * constructors.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflateBinding(context)
    }

    private fun inflateBinding(context: Context) {
        val layoutInflater = LayoutInflater.from(context)
        // Passing this with attachToRoot true adds the inflated layout as children of this view.
        // Every constructor must call this, or reading the lateinit binding throws.
        binding = BannerCardBinding.inflate(layoutInflater, this, true)
    }
}
