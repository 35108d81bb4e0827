/*
 * Holds an optional app context and device state, both starting null.
 */
package com.galratra.android.models

class MobileAppContext {
    var appContext: AppContext? = null
    var deviceState: DeviceState? = null
}
