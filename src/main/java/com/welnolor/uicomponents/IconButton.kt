/*
 * A ConstraintLayout that inflates its IconButtonBinding layout into itself; each of the three
 * constructors calls init, so binding is set however the view is built.
 */
package com.welnolor.uicomponents

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import databinding.IconButtonBinding

class IconButton : ConstraintLayout {

    lateinit var binding: IconButtonBinding

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(
        context, attrs, defStyleAttr
    ) {
        init(context)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(
        context, attrs
    ) {
        init(context)
    }

    constructor(
        context: Context
    ) : super(context) {
        init(context)
    }


    /**
     * attachToRoot true adds the inflated content as children of this view, so binding can be read
     * once construction returns.
     */
    private fun init(context: Context) {
        binding = IconButtonBinding
            .inflate(LayoutInflater.from(context), this, true)
    }
}
