/*
 * Enumerates OCR outcomes, each pairing a string code and numeric value with a string resource id
 * used for its description, while the optional HTTP status and localization key default to null
 * unless an entry supplies them.
 */
package com.welnolor.mobileocr.models

import android.content.Context
import androidx.annotation.Keep
import app.ocr.StringIds

@Keep
enum class OcrErrorCodes(val code: String, val codeValue: Int, val descriptionStrId: Int,
                         val httpStatusCode: Int? = null, val localizationKey: String? = null)
{
    PermissionsCameraProhibited("003", 3, StringIds.permissionsCameraProhibited),
    NoCameraAvailable("001", 3, StringIds.noCameraAvailable, localizationKey = "AND_cameraNotAvailable"),
    Success("200", 200, StringIds.success),
    Error("009", 9, StringIds.error),
    /**
     * Only this entry sets an HTTP status; every other entry leaves httpStatusCode null.
     */
    BadNetworkResponse("008", 8, StringIds.badNetworkResponse, httpStatusCode = 500),
    ImageCaptureTimeout("004", 4, StringIds.imageCaptureTimeout),
    ImageCaptureCancelled("005", 5, StringIds.imageCaptureCancelled),
    EmptyImageData("007", 7, StringIds.emptyImageData),
    MissingUriForMicroservice("010", 10, StringIds.missingUriForMicroservice),
    ImageCaptureException("011", 11, StringIds.imageCaptureException),
    Unknown("999", 999, StringIds.unknown);

    /**
     * Resolves the description from the context's resources and stores it under code, replacing
     * any value the map already holds for that code.
     */
    fun addToMap(map: HashMap<String, String>, context: Context) {
        val description = context.resources.getString(descriptionStrId)
        map[code] = description
    }
}
