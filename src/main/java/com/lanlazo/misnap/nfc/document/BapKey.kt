/*
 * Wraps an MRZ string as a jmrtd access key whose seed, from getKey, feeds BAP key derivation; two
 * keys are equal when their MRZ strings are equal.
 */
package com.lanlazo.misnap.nfc.document

import java.security.GeneralSecurityException
import org.jmrtd.AccessKeySpec
import org.jmrtd.Util

class BapKey(val mrz: String) : AccessKeySpec {
    override fun getAlgorithm(): String = "BAP"

    /**
     * Returns the key seed computed from the MRZ.
     */
    override fun getKey(): ByteArray = try {
        // Drops the first and last characters before hashing, so "ABCDE" is hashed as "BCD"; an
        // MRZ shorter than two characters makes substring throw.
        val key = mrz.substring(1, mrz.length - 1)
        Util.computeKeySeed(key, "SHA-1", true)
    } catch (gse: GeneralSecurityException) {
        throw IllegalArgumentException("Unexpected exception", gse)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BapKey) return false

        if (mrz != other.mrz) return false

        return true
    }

    override fun hashCode(): Int = mrz.hashCode()

    override fun toString(): String = "BAPKey(mrz=$mrz)"
}
