/*
 * Holds an OCR request's device start time and image properties: data, resolution, size and type.
 */
package com.galratra.android.models.ocr

class BankRoutingRequest {

    var deviceStartTime: String? = null

    var imageProperties: ImageProperties? = null

    class ImageProperties {
        var data: String? = null
        var resolution: String? = null
        var size: Int? = null
        var type: String? = null
    }
}
