package com.lanlazo.misnap.core

import android.content.Context
import android.content.res.Configuration

/**
 * Orientations as `Configuration.ORIENTATION_PORTRAIT` (1) and `ORIENTATION_LANDSCAPE` (2).
 */
object OrientationUtil {

    /** The device's current orientation, portrait or landscape. */
    fun getDeviceCurrentBasicOrientation(context: Context): Int =
        if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Configuration.ORIENTATION_LANDSCAPE
        } else {
            Configuration.ORIENTATION_PORTRAIT
        }

    /**
     * True when the document's long side runs along the image's rows: a landscape document (as
     * seen on the [deviceOrientation]'s screen, [documentOrientation]) in an image that is not
     * turned a quarter to the screen, or a portrait one in an image that is.
     */
    fun isDocumentAlignedWithImage(deviceOrientation: Int, documentOrientation: Int, imageRotationDegrees: Int): Boolean {
        val documentAlongScreenRows = documentOrientation == Configuration.ORIENTATION_LANDSCAPE
        val screenRowsAlongImageRows = imageRotationDegrees % 180 == 0
        return documentAlongScreenRows == screenRowsAlongImageRows
    }
}
