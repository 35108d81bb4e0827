package com.lanlazo.misnap.camera.util2

import android.util.Size

/** Orders sizes from the largest area to the smallest. */
class SizeAreaComparator : Comparator<Size> {
    /**
     * Taking o2 before o1 gives descending order; the with block brings the getArea extension into
     * scope.
     */
    override fun compare(o1: Size, o2: Size): Int {
        return with(CameraCapabilities) { compareValues(o2.getArea(), o1.getArea()) }
    }
}
