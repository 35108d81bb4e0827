/*
 * A NestedScrollView that inflates the modal sheet layout and hosts one BottomSheetComponent.
 * attachComponent lets the component fill this view and stores whether it reported content,
 * closeComponent forwards close to it, and hasContent returns the stored flag.
 */
package com.galratra.android.ui.bottomsheets

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView
import bottomsheet.BottomSheetComponent
import com.galratra.android.GalraTraApplication
import com.galratra.android.LayoutIds
import app.localization.LocalizationManager

class ModalBottomSheet : NestedScrollView {

    val mLocalizationManager: LocalizationManager

    var mContent = false
    var mComponent: BottomSheetComponent? = null

    constructor(context: Context, attrs: AttributeSet?, defaultStyle: Int) : super(
        context,
        attrs,
        defaultStyle,
    ) {
        inflate(context, LayoutIds.modal_bottom_sheet, this)
        mLocalizationManager = GalraTraApplication.getInstance().getLocalizationManager()
    }

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    /**
     * A later call replaces the stored component without closing the previous one.
     */
    fun attachComponent(component: BottomSheetComponent) {
        mContent = component.attach(this, context, mLocalizationManager)
        this.mComponent = component
    }

    fun closeComponent() {
        mComponent?.close()
    }

    fun hasContent() = mContent
}
