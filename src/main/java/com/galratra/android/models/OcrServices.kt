/*
 * Holds two OCR service switches, both off until set true.
 */
package com.galratra.android.models

class OcrServices {
    var bankRoutingServiceEnabled: Boolean = false
    var paycardIngoServiceEnabled: Boolean = false
}
