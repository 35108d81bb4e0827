/*
 * Models a response as a status block (code, message, transaction ID, timing marks, image details)
 * plus account and routing numbers, with every field nullable and defaulting to null. Each class
 * supports both java.io.Serializable and kotlinx serialization, and @Keep stops code shrinking
 * from removing or renaming them, so renaming a property changes the serialized keys.
 */
package com.welnolor.mobileocr.models

import androidx.annotation.Keep
import java.io.Serializable
import kotlinx.serialization.Serializable as KSerializable

@Keep
@KSerializable
class BankRoutingResponse : Serializable {

    @Keep
    @KSerializable
    class Status : Serializable {

        var code: Int? = null

        var statusMsg: String? = null

        var transactionID: String? = null

        var timestamps: Timestamps? = null

        var imageProperties: ImageProperties? = null

        @Keep
        @KSerializable
        class ImageProperties : Serializable {
            var size: Int? = null
            var type: String? = null
            var resolution: String? = null
        }

        @Keep
        @KSerializable
        class Timestamps : Serializable {
            var deviceStartTime: String? = null
            var microServiceStartTime: String? = null
            var captivaRequestStartTime: String? = null
            var captivaResponseEndTime: String? = null
        }
    }

    /**
     * Status and data are independent, so either can be null; callers must check each one
     * separately.
     */
    var status: Status? = null

    var data: Data? = null

    @Keep
    @KSerializable
    class Data : Serializable {

        var bankNumber: String? = null

        var accountNumber: String? = null

        var routingNumber: String? = null

        var financialInstitutionNumber: String? = null

    }
}
