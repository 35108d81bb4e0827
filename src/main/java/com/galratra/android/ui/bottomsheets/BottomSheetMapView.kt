package com.galratra.android.ui.bottomsheets

import android.content.Context
import android.view.MotionEvent
import com.google.android.gms.maps.MapView

/** The map inside the bottom sheet keeps its drag gestures, so moving the map does not move the sheet. */
class BottomSheetMapView(context: Context) : MapView(context) {
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        parent?.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(ev)
    }
}
