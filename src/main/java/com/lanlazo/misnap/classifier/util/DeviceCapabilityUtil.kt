/*
 * Reports whether document classification should run on this device, which requires
 * DevicePerformanceUtil to rate its performance tier strictly above LOW.
 */
package com.lanlazo.misnap.classifier.util

import android.content.Context
import com.lanlazo.misnap.core.DevicePerformanceUtil

object DeviceCapabilityUtil {

    fun isDeviceSuitableForOdc(context: Context): Boolean {
        val performanceTier =
            DevicePerformanceUtil.getCurrentDevicePerformanceTier(context, true)
        return performanceTier.isGreaterThan(DevicePerformanceUtil.PerformanceTier.LOW)
    }
}
