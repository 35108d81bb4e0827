/*
 * Draws a fixed logo icon over a border background, with a small elevation and equal inner
 * padding, and pins itself to the top-start corner of its parent. Each constructor resolves the
 * same dp-based pixel values and drawables from the context. Every draw pass reapplies the
 * background, image and elevation, and every layout pass reapplies the padding before delegating
 * to the superclass. The parent must be a ConstraintLayout, or the cast in onLayout throws.
 */
package com.welnolor.mobilechat.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.welnolor.mobilechat.R
import com.welnolor.mobilechat.utils.convertDPToPixels
import androidx.appcompat.content.res.AppCompatResources

class ChatIconImageView : AppCompatImageView {
    private var srcDrawable: Drawable? = null
    private var backGroundDrawable: Drawable? = null
    /**
     * This is created on the first layout pass and kept afterwards. A non-null value marks that
     * the parent's constraints were already rewritten, so they are not rebuilt on every layout.
     */
    private var constraintSet: ConstraintSet? = null
    private var layoutH: Int? = null
    private var layoutW: Int? = null
    /**
     * The !! in onLayout relies on every constructor setting this value.
     */
    private var imgPadding: Int? = null
    /**
     * Elevation in pixels. The !! in onDraw relies on every constructor setting it.
     */
    private var translateZ: Float? = null

    constructor(context: Context) : super(context) {
        layoutH = convertDPToPixels(this.context, 40)
        layoutW = convertDPToPixels(this.context, 40)
        srcDrawable = AppCompatResources.getDrawable(this.context, R.drawable.ic_ava_logo_square)
        backGroundDrawable = AppCompatResources.getDrawable(this.context, R.drawable.ava_border)
        translateZ = convertDPToPixels(this.context, 3).toFloat()
        imgPadding = convertDPToPixels(this.context, 4)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        layoutH = convertDPToPixels(this.context, 40)
        layoutW = convertDPToPixels(this.context, 40)
        srcDrawable = AppCompatResources.getDrawable(this.context, R.drawable.ic_ava_logo_square)
        backGroundDrawable = AppCompatResources.getDrawable(this.context, R.drawable.ava_border)
        translateZ = convertDPToPixels(this.context, 3).toFloat()
        imgPadding = convertDPToPixels(this.context, 4)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        layoutH = convertDPToPixels(this.context, 40)
        layoutW = convertDPToPixels(this.context, 40)
        srcDrawable = AppCompatResources.getDrawable(this.context, R.drawable.ic_ava_logo_square)
        backGroundDrawable = AppCompatResources.getDrawable(this.context, R.drawable.ava_border)
        translateZ = convertDPToPixels(this.context, 3).toFloat()
        imgPadding = convertDPToPixels(this.context, 4)
    }

    override fun onDraw(canvas: Canvas) {
        background = backGroundDrawable
        this.setImageDrawable(srcDrawable)
        this.translationZ = translateZ!!
        super.onDraw(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val padding = imgPadding!!
        this.setPadding(padding, padding, padding, padding)
        // Pin the icon to the parent's top, start and end edges once
        if (constraintSet == null) {
            constraintSet = ConstraintSet()
            // Cloning copies the parent's existing constraints for all of its children, so
            // applying this set does not drop them. The target id 0 in the connects below is
            // ConstraintSet.PARENT_ID, the parent itself.
            constraintSet!!.clone(this.parent as ConstraintLayout)
            constraintSet!!.connect(this.id, ConstraintSet.END, 0, ConstraintSet.END, 0)
            constraintSet!!.connect(this.id, ConstraintSet.START, 0, ConstraintSet.START, 0)
            constraintSet!!.connect(this.id, ConstraintSet.TOP, 0, ConstraintSet.TOP, 0)
            // With both start and end connected, a horizontal bias of 0 pulls the icon fully to
            // the start edge.
            constraintSet!!.setHorizontalBias(this.id, 0f)
            ((getParent()) as ConstraintLayout).setConstraintSet(constraintSet)
        }
        // Passes the view's current bounds, with changed set to true, rather than the arguments
        // received.
        super.onLayout(true, this.left, this.top, this.right, this.bottom)
    }
}
