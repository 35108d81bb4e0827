/*
 * Carries the values that an identity provider broker returns, each as a read-only nullable string
 * that starts as null.
 */
package com.welnolor.nexo.aimandroidsdk.model

import androidx.annotation.Keep

import java.io.Serializable

@Keep
class IdentityProviderBrokerResponse : Serializable {

    val apiServerUrl: String? = null

    val refreshBlob: String? = null

    val clientId: String? = null

    val mobileSecret: String? = null

    val realmID: String? = null

    /**
     * Prints all five values in declaration order, writing "null" for any that are unset.
     */
    override fun toString(): String {
        return "IdentityProviderBrokerResponse{" +
                "apiServerURL='" + apiServerUrl + '\'' +
                ", refreshBlob='" + refreshBlob + '\'' +
                ", clientId='" + clientId + '\'' +
                ", mobileSecret='" + mobileSecret + '\'' +
                ", realmID='" + realmID + '\'' +
                '}'
    }
}
