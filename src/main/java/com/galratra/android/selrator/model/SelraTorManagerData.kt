/*
 * Carries the one value SelraTorManager keeps across runs, the last associate OID, and serializes
 * exactly that nullable string by hand.
 */
package com.galratra.android.selrator.model

import androidx.annotation.Keep
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

@Keep
data class SelraTorManagerData(
    var lastLoggedInUserAssociateOid: String? = null
) : Serializable {

    companion object {
        /**
         * Changing this value makes streams written with the old value fail to deserialize.
         */
        private const val serialVersionUID = -7892313715142851690L
    }

    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(input: ObjectInputStream) {
        lastLoggedInUserAssociateOid = input.readObject() as String?
    }

    @Throws(IOException::class)
    private fun writeObject(output: ObjectOutputStream) {
        output.writeObject(lastLoggedInUserAssociateOid)
    }
}
