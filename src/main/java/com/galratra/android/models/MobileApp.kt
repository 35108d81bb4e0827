/*
 * Wraps a MobileAppContext that starts empty, so mobileApp is never null.
 */
package com.galratra.android.models

class MobileApp {
    var mobileApp: MobileAppContext = MobileAppContext()
}
