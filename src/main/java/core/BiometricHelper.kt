package core

import android.content.Context
import android.content.Intent
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.welnolor.nexo.aimandroidsdk.activity.BiometricActivity

/**
 * Shows the sign-in SDK's biometric prompt. From a context that can't host the prompt, it opens
 * [BiometricActivity], which shows it with the callback kept here.
 */
object BiometricHelper {

    private var callback: BiometricPrompt.AuthenticationCallback? = null
    private var prompt: BiometricPrompt? = null

    fun showPrompt(context: Context, authCallback: BiometricPrompt.AuthenticationCallback) {
        callback = authCallback
        if (context is FragmentActivity) {
            showPrompt(context)
        } else {
            context.startActivity(Intent(context, BiometricActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    fun showPrompt(activity: FragmentActivity) {
        val authCallback = callback ?: return
        val info = BiometricPrompt.PromptInfo.Builder()
            .setTitle("Sign in")
            .setNegativeButtonText("Cancel")
            .build()
        prompt = BiometricPrompt(activity, ContextCompat.getMainExecutor(activity), authCallback).also {
            it.authenticate(info)
        }
    }

    /** The prompt succeeded: the callback is used up. */
    fun onAuthenticated() {
        callback = null
    }

    fun dismissPrompt() {
        prompt?.cancelAuthentication()
        prompt = null
    }

    /** The prompt could not be shown: the waiting callback gets a hardware error. */
    fun reportError() {
        callback?.onAuthenticationError(BiometricPrompt.ERROR_HW_UNAVAILABLE, "Biometric prompt unavailable")
        callback = null
    }
}
