/*
 * Base OCR result; the shown subclasses fix success to true or false.
 */
package com.welnolor.mobileocr.models

import androidx.annotation.Keep

@Keep
open class OcrResponse(val success: Boolean)
