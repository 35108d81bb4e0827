/*
 * A ConstraintLayout that fills itself with the TertiaryButtonBinding layout; code, XML inflation
 * and styled construction all pass through init, which sets binding.
 */
package com.welnolor.uicomponents

import databinding.TertiaryButtonBinding

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout

class TertiaryButton : ConstraintLayout {

    lateinit var binding: TertiaryButtonBinding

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
     * Passing this with attachToRoot true makes the inflated views children of this view; binding
     * is lateinit and filled here before any caller can read it.
     */
    private fun init(context: Context) {
        binding = TertiaryButtonBinding
            .inflate(LayoutInflater.from(context), this, true)
    }
}
