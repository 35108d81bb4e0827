package com.lanlazo.misnap.nfc.util

import android.content.Context
import android.content.Intent
import android.nfc.NfcAdapter
import android.provider.Settings
import android.view.ContextThemeWrapper
import androidx.annotation.StyleRes
import androidx.appcompat.app.AlertDialog

object NfcUtil {
    /**
     * Show a dialog explaining that NFC is not enabled on the device
     *
     * @param context An Android context
     * @param title The title of the dialog
     * @param message The message of the dialog
     * @param settingsButtonText The text to display for the settings button
     * @param cancelButtonText The text to display for the cancel button
     * @param cancelFunction The function to execute when the cancel button is clicked
     */
    @JvmStatic
    fun showAlertAndEnableNfc(
        context: ContextThemeWrapper,
        @StyleRes themeResId: Int = 0,
        title: String,
        message: String,
        settingsButtonText: String,
        cancelButtonText: String,
        cancelFunction: () -> Unit
    ): AlertDialog {
        // The dialog is not cancelable, so it closes only through one of its two buttons. A theme
        // of 0 uses the context's default alert dialog theme.
        return AlertDialog.Builder(context, themeResId)
            .setCancelable(false)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(settingsButtonText) { _, _ ->
                enableNfc(context)
            }
            .setNegativeButton(cancelButtonText) { _, _ ->
                cancelFunction()
            }
            .show()
    }

    @JvmStatic
    fun showAlertAndEnableNfc(
        context: ContextThemeWrapper,
        title: String,
        message: String,
        settingsButtonText: String,
        cancelButtonText: String,
        cancelFunction: () -> Unit
    ): AlertDialog {
        return showAlertAndEnableNfc(context, 0, title, message, settingsButtonText, cancelButtonText,
            cancelFunction
        )
    }

    /**
     * Show the NFC settings screen if the user's device has not already enabled NFC
     *
     * @param context An Android context
     */
    @JvmStatic
    fun enableNfc(context: Context) {
        // The settings screen opens only while NFC is off. The intent has no
        // FLAG_ACTIVITY_NEW_TASK, so the context must be an Activity.
        if (!NfcUtil.isNfcEnabled(context)) {
            context.startActivity(Intent(Settings.ACTION_NFC_SETTINGS))
        }
    }

    /**
     * @param context An Android context
     * @return The default NfcAdapter
     */
    @JvmStatic
    fun getNfcAdapter(context: Context): NfcAdapter? = NfcAdapter.getDefaultAdapter(context)

    /**
     * @param context An Android context
     * @return Returns true if NFC is supported on the device and enabled by the user and false
     * otherwise
     */
    @JvmStatic
    fun isNfcEnabled(context: Context): Boolean =
        isNfcSupported(context) && getNfcAdapter(context)?.isEnabled == true

    /**
     * @param context An Android context
     * @return Returns true if NFC is supported on the device and false otherwise
     */
    @JvmStatic
    fun isNfcSupported(context: Context): Boolean = getNfcAdapter(context) != null

    /**
     * An extension function of Int that converts an Int to a hex string
     */
    internal fun Int.toHexString(): String {
        // Lowercase with no padding, and negative values keep a minus sign: 255 gives "ff" and -1
        // gives "-1".
        return this.toString(16)
    }

    @JvmName("hexStringOf")
    internal fun toHexString(value: Int): String = value.toHexString()
}
