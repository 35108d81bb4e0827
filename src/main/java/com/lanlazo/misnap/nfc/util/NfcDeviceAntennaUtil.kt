/*
 * Finds where a device's NFC antenna sits by matching a lowercased manufacturer_device id against
 * rows of a bundled asset, decoded through AesGcmDecryptor and parsed as JSON. The public overload
 * passes Build values to the internal one. That overload returns UNAVAILABLE when NfcUtil reports
 * no NFC support. Otherwise it returns UNKNOWN when nothing matches or any step fails.
 */
package com.lanlazo.misnap.nfc.util

import android.content.Context
import android.os.Build
import org.json.JSONArray

/**
 * Utility for determining NFC antenna location of a device
 */
object NfcDeviceAntennaUtil {

    // Key used to decrypt the bundled "antenna" asset
    private val encodedKey = "ANTENNA_TABLE_KEY_PLACEHOLDER".toByteArray()

    /**
     * Reloads and decodes the asset on every lookup; nothing is cached.
     */
    private fun loadAntennaTable(context: Context): JSONArray {
        return context.applicationContext.assets.open("antenna")
            .bufferedReader().use {
                it.readText()
            }.let {
                AesGcmDecryptor.decrypt(encodedKey, it)
            }.let {
                JSONArray(it)
            }
    }

    /**
     * Case-sensitive; unrecognized text maps to UNKNOWN.
     */
    private fun parseLocation(position: String): Location {
        return when (position) {
            "TOP" -> Location.TOP
            "MIDDLE" -> Location.MIDDLE
            "BOTTOM" -> Location.BOTTOM
            else -> Location.UNKNOWN
        }
    }

    /**
     * Attempts to get the location of the NFC antenna of a device.
     *
     * @param context Any [Context].
     */
    @JvmStatic
    fun getNfcAntennaLocation(context: Context): Location =
        getNfcAntennaLocation(context, Build.MANUFACTURER, Build.DEVICE)

    internal fun getNfcAntennaLocation(
        context: Context,
        manufacturer: String,
        device: String
    ): Location {
        if (!NfcUtil.isNfcSupported(context)) {
            return Location.UNAVAILABLE
        }

        return try {
            val table = loadAntennaTable(context)
            // E.g. "Foo" and "Bar1" give "foo_bar1"; table patterns are not lowercased.
            val deviceId = "${manufacturer}_$device".lowercase()

            (0 until table.length()).firstNotNullOfOrNull { index ->
                val model = table.getJSONArray(index)

                // Rows are [pattern, substring flag, position]; a true flag allows a substring
                // match, else the match must be exact; the first matching row wins.
                val isContains = if (model.getBoolean(1)) {
                    deviceId.contains(model.getString(0))
                } else {
                    deviceId == model.getString(0)
                }

                return@firstNotNullOfOrNull if (isContains) {
                    parseLocation(model.getString(2))
                } else {
                    null
                }
            }
        } catch (e: Exception) {
            // Any load or row error aborts the scan, so later rows go untried.
            null
        } ?: Location.UNKNOWN
    }

    enum class Location {
        TOP,
        MIDDLE,
        BOTTOM,
        UNKNOWN,
        UNAVAILABLE,
    }
}
