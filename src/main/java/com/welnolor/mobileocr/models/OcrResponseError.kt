/*
 * Failure result whose success is always false; the error code may be null.
 */
package com.welnolor.mobileocr.models

import androidx.annotation.Keep

@Keep
data class OcrResponseError(val ocrErrorCode: OcrErrorCodes? = null): OcrResponse(success = false)
