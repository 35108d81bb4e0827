/*
 * Wraps an EncryptedSharedPreferences store opened with the supplied MasterKey, building it once
 * during construction and exposing it through getPreferences. Opening is tried at most twice.
 * After each failure the failure is logged and the same-named plain preferences file is cleared,
 * so the next try starts from an empty file. If both tries fail, the app's user data is cleared
 * through ActivityManager.
 */
package app.secure

import android.app.ActivityManager
import android.content.Context
import android.content.SharedPreferences

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

import app.logging.AppLogger

import java.io.IOException
import java.security.GeneralSecurityException
import java.util.concurrent.atomic.AtomicInteger

internal class EncryptedPreferences(mContext: Context, mMasterKey: MasterKey) {

    companion object {
        private const val MAX_INIT_ATTEMPTS = 2
    }


    private val context: Context = mContext
    private val masterKey: MasterKey = mMasterKey
    /**
     * Kotlin runs property initializers in declaration order, so this must stay below context and
     * masterKey; placed above them, createEncryptedPreferences would run while both are still
     * unset.
     */
    private val preferences: SharedPreferences = createEncryptedPreferences()

    private fun createEncryptedPreferences(): SharedPreferences {
        val retryAttempts: AtomicInteger = AtomicInteger(0)
        var dataPrefs: SharedPreferences? = null
        var exception: Exception? = null
        // getAndIncrement compares the old count, so tries run with counts 0 and 1 and the loop
        // stops after two failures or the first success. Inside the body the counter already reads
        // 1 on the first try and 2 on the second, which is the number shown in the log message.
        while (dataPrefs == null && retryAttempts.getAndIncrement() < MAX_INIT_ATTEMPTS) {
            exception = try {
                dataPrefs = EncryptedSharedPreferences.create(
                    context.applicationContext,
                    "EncryptedSharedPreferences",
                    masterKey,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                )
                null
            } catch (e: GeneralSecurityException) {
                e
            } catch (e: IOException) {
                e
            }

            if (exception != null && dataPrefs == null) {
                val currentException =
                    Throwable("Exception initializing EncryptedSharedPreferences, try# ${retryAttempts.get()}", exception)
                AppLogger.logException("EncryptionUtils", currentException)
                // Empties the backing file stored under the same name, so the next create call
                // starts from an empty file.
                context.getSharedPreferences("EncryptedSharedPreferences", Context.MODE_PRIVATE).edit()
                    .clear().apply()
                if (retryAttempts.get() == 1) {
                    // Forget the exception of the first failed attempt
                    exception = null
                }
            }
        }

        // This stays null only after both tries fail. exception then holds the second failure,
        // because the first was dropped above.
        if (dataPrefs == null) {
            val finalException = Throwable(
                "Attempts to init EncryptedSharedPreferences failed, clearing app data}",
                exception
            )
            AppLogger.logException("EncryptionUtils", finalException)
            // We have failed to lead EncryptedSharedPreferences for max attempts, let's clear the app
            // data store instead of throwing
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            am.clearApplicationUserData()
        }
        return dataPrefs!!
    }

    // SharedPreferences methods
    fun getPreferences(): SharedPreferences = preferences

}
