/*
 * Resolves barcode settings to effective values, using a companion default() when a field is null
 * or, for the type, out of range. The trigger has no default, so requireTrigger throws
 * IllegalArgumentException when it is missing.
 */
@file:JvmName("BarcodeAnalysisSettings")

package com.lanlazo.misnap.barcode

import com.lanlazo.misnap.core.MiSnapSettings

internal fun MiSnapSettings.Analysis.Barcode.Type.Companion.default(): Int = 64

internal fun MiSnapSettings.Analysis.Barcode.Orientation.Companion.default(): MiSnapSettings.Analysis.Barcode.Orientation = MiSnapSettings.Analysis.Barcode.Orientation.LANDSCAPE

internal fun MiSnapSettings.Analysis.Barcode.ScanSpeed.Companion.default(): MiSnapSettings.Analysis.Barcode.ScanSpeed = MiSnapSettings.Analysis.Barcode.ScanSpeed.MEDIUM

internal fun MiSnapSettings.Analysis.Barcode.getOrientation(currentDeviceOrientation: Int): Int {
    // A null orientation counts as LANDSCAPE and maps to 2, while DEVICE returns the caller's
    // value unchanged, so passing 1 yields 1.
    return when(orientation ?: MiSnapSettings.Analysis.Barcode.Orientation.default()) {
        MiSnapSettings.Analysis.Barcode.Orientation.LANDSCAPE -> 2
        MiSnapSettings.Analysis.Barcode.Orientation.PORTRAIT -> 1
        MiSnapSettings.Analysis.Barcode.Orientation.DEVICE -> currentDeviceOrientation
    }
}

internal fun MiSnapSettings.Analysis.Barcode.getScanSpeed(): MiSnapSettings.Analysis.Barcode.ScanSpeed {
    return scanSpeed ?: MiSnapSettings.Analysis.Barcode.ScanSpeed.default()
}

internal fun MiSnapSettings.Analysis.Barcode.getType(): Int {
    // The range is inclusive, so 2031 is kept, while null, 0 or 2032 all resolve to 64.
    return if (type != null && type in 1..2031) {
        type!!
    } else {
        MiSnapSettings.Analysis.Barcode.Type.default()
    }
}

internal fun MiSnapSettings.Analysis.Barcode.requireTrigger(): MiSnapSettings.Analysis.Barcode.Trigger {
    return trigger ?: throw IllegalArgumentException("Required parameter 'trigger' is missing from MiSnapSettings")
}
