/*
 * Wraps a Punch together with a Transfer so both can go through Java serialization. The Punch
 * fields use the default mechanism, and the Transfer travels as Gson JSON.
 */
package com.galratra.android.selrator.model

import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

import app.deeplink.GsonProvider

class SerializedTransfer(
    @Transient
    var transfer: Transfer,
    punch: Punch
) : Punch(punch.associateOid, punch.deviceTimeOfPunch, punch.serverAdjustedTime), Serializable {

    // The transfer is stored as JSON after the default fields, since it is not serializable itself
    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(inputStream: ObjectInputStream) {
        // Default fields are read first to mirror writeObject; all bytes left in the stream are
        // then taken as the Transfer's JSON.
        inputStream.defaultReadObject()
        val transferJson = String(inputStream.readBytes())
        transfer = GsonProvider.gson.fromJson(transferJson, Transfer::class.java)
    }

    @Throws(IOException::class)
    private fun writeObject(out: ObjectOutputStream) {
        out.defaultWriteObject()
        val transferJson = GsonProvider.gson.toJson(transfer)
        out.write(transferJson.toByteArray())
    }
}
