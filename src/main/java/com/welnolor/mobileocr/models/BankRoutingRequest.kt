package com.welnolor.mobileocr.models

import androidx.annotation.Keep

/**
 * A request object for the bank-routing microservice.
 * Contains the image properties along with the device start time.
 */
@Keep // Keeps R8 from stripping or renaming the class
class BankRoutingRequest {
    /**
     * Every field starts null and nothing here checks that any is set.
     */
    var deviceStartTime: String? = null
    var imageProperties: ImageProperties? = null

    /**
     * Contains information specific to the image and its properties.
     */
    @Keep // Keeps R8 from stripping or renaming the class
    class ImageProperties {
        /**
         * All image properties are optional here and default to null.
         */
        var type: String? = null
        var size: Int? = null
        var resolution: String? = null
        var data: String? = null
    }
}
