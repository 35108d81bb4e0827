/*
 * Reads punches out of rows from the punch table, where each row holds an id and an encrypted
 * blob. For each row the blob is decrypted with a cipher built from the given key and parsed first
 * as JSON. On a JSON error it is decrypted again and read as a Java-serialized Punch, which is
 * rebuilt into the current punch types. Failures are logged and give null rather than an
 * exception.
 */
package com.galratra.android.selrator.model

import android.database.Cursor
import android.database.CursorWrapper
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import app.crypto.KeyedCipher
import logging.Logger2
import org.apache.commons.lang3.SerializationException
import org.apache.commons.lang3.SerializationUtils
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.security.GeneralSecurityException
import java.security.Key

/**
 * Wrapper for getting punches from database cursor
 *
 * @param cursor Cursor containing punch entries
 */
class PunchCursorWrapper(val cursor: Cursor, val key: Key, val mGson: Gson) : CursorWrapper(cursor) {
    companion object {
        private const val LOGTAG = "PunchCursorWrapper"

        /**
         * Fixed column positions, so the cursor must list _id first and the punch blob second,
         * which is the order of the provider's defaultProjection.
         */
        const val COL_INDEX_ID: Int = 0
        const val COL_INDEX_PUNCH: Int = 1
    }

    /**
     * One cipher is built from the key when the wrapper is created and serves every row it reads.
     */
    private var mEncrypter: KeyedCipher = KeyedCipher.fromKey(key)

    /**
     * Starts from a fresh decrypted stream, since the stream handed to Gson may already be partly
     * read; decryption errors here go up to getPunch's catch blocks.
     */
    private fun getSerializedPunch(): SelraTor? {
        val decryptedStream = mEncrypter.decryptStream(ByteArrayInputStream(super.getBlob(COL_INDEX_PUNCH)))
        val deSerializedPunch: Punch
        try {
            deSerializedPunch = (SerializationUtils.deserialize(decryptedStream) as Punch)
        } catch (ex: SerializationException) {
            Logger2.logger.warn(LOGTAG, "Exception attempting to deserialize old punch", ex)
            return null
        }
        // A deserialized SerializedTransfer becomes a TransferPunch that carries its transfer
        // around a plain SelraTor built from the same fields.
        return if (deSerializedPunch is SerializedTransfer) {
            TransferPunch(
                deSerializedPunch.transfer, SelraTor(
                    deSerializedPunch.id, deSerializedPunch.associateOid, deSerializedPunch.deviceTimeOfPunch,
                    deSerializedPunch.serverAdjustedTime, deSerializedPunch.status
                )
            )
        } else {
            SelraTor(
                deSerializedPunch.id, deSerializedPunch.associateOid, deSerializedPunch.deviceTimeOfPunch,
                deSerializedPunch.serverAdjustedTime, deSerializedPunch.status
            )
        }
    }

    /**
     * Get the punch from the current row the cursor is in
     */
    fun getPunch(): SelraTor? {
        // Stays null when decryption, reading or both parsing attempts fail, so callers must
        // handle a null punch for unreadable rows.
        var punch: SelraTor? = null
        try {
            val encryptedStream = ByteArrayInputStream(super.getBlob(COL_INDEX_PUNCH))
            val decryptedStream = mEncrypter.decryptStream(encryptedStream)
            val inputStreamReader = InputStreamReader(decryptedStream)
            try {
                punch = mGson.fromJson(inputStreamReader, ClockPunch::class.java) as SelraTor
            } catch (jsonSyntaxException: JsonSyntaxException) {
                Logger2.logger.debug(LOGTAG, "Error converting punch to json, returning de-serialized version")
                punch = getSerializedPunch()
            } catch (jsonIOException: JsonIOException) {
                Logger2.logger.debug(LOGTAG, "Error converting punch to json, returning de-serialized version")
                punch = getSerializedPunch()
            }

            // The row's _id overwrites whatever id the stored payload held; the assignment is
            // skipped when punch is null.
            val id = getLong(COL_INDEX_ID)
            punch?.id = id
        } catch (ex: GeneralSecurityException) {
            Logger2.logger.error(LOGTAG, "Exception with punch wrapper: ", ex)
        } catch (ex: IOException) {
            Logger2.logger.error(LOGTAG, "Exception with punch wrapper: ", ex)
        }

        return punch
    }
}
