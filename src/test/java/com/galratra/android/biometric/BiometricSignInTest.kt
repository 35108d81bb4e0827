/*
 * Builds the biometric helper by hand from AppProvidersModule's providers rather than from an app
 * component, enrols an encrypted blob for one user and federation id, and then starts the
 * federated prompt. The prompt is completed by calling the authentication callback that
 * Robolectric's prompt shadow holds, giving it a result that wraps the decrypt cipher. The awaited
 * value must equal the enrolled blob. Because only the plain Application runs, the test installs
 * the key store provider itself.
 */
package com.galratra.android.biometric

import android.app.Activity
import android.app.Application
import android.hardware.biometrics.BiometricPrompt
import android.os.Looper
import app.analytics.AnalyticsManager
import app.analytics.AnalyticsParams
import app.pendo.manager.PendoInitData
import app.pendo.manager.PendoManager
import app.localization.LocalizationManager
import com.galratra.android.injection.modules.AppProvidersModule
import com.galratra.android.injection.modules.BiometricHelperFactory as ManagerFactory
import device.keystore.AndroidKeyStoreProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/** J5: a federated refresh blob enrolled under the user's keystore key comes back through the biometric prompt. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BiometricSignInTest {

    /**
     * getCompleted on a Deferred needs this opt-in.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    @Test
    fun theEnrolledBlobIsReturnedOnceThePromptUnlocksTheUsersKey() {
        // Installed before the module provides any key store or cipher, the same order
        // StartApplication keeps before its component.
        AndroidKeyStoreProvider.install()
        val app = RuntimeEnvironment.getApplication()
        val prefs = app.getSharedPreferences("bio", 0)
        // Pendo and analytics exist only so the event tracker below has an AnalyticsManager to
        // report to.
        val pendo = PendoManager(app, false, "key", false, PendoInitData("v", "a", mapOf(), mapOf()), false)
        val analytics = AnalyticsManager(AnalyticsParams("1.0", 1, "LOCAL", "s"), pendo, true)
        val module = AppProvidersModule()
        val keyStore = module.provideKeyStoreWrapper(module.provideKeyStore())
        // This one instance is both the factory's decrypt cipher and the cipher in the
        // CryptoObject handed back below, so the result carries exactly what the provider returns.
        val rsa = module.provideDecryptCipher()
        // Each dependency is passed as a provider lambda; get() then yields the helper.
        val manager = ManagerFactory.create(module, { rsa }, { module.provideEncryptCipher() }, { prefs }, { keyStore },
            { LocalizationManager(app, prefs, app.filesDir) }, { BiometricEventTracker(analytics) }).get()

        // hasCredentials must see the blob for the same user and federation pair that the prompt
        // is asked for.
        manager.storeEncryptedData("blob-1", "U1", "FED2")
        assertTrue(manager.hasCredentials("U1", "FED2"))

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The Unconfined dispatcher runs the call on this thread up to its first suspension, so
        // the shadow already holds the authenticate session on the next line while the Deferred
        // stays open.
        val blob = CoroutineScope(Dispatchers.Unconfined).async { manager.displayBiometricAuthFederatedPrompt(activity, "U1", "FED2") }
        // The system hands back the cipher that the user's fingerprint unlocked.
        val session = ReflectionHelpers.getStaticField<Any>(ShadowBiometricPrompt::class.java, "currentAuthenticateSession")
        val callback = ReflectionHelpers.getField<BiometricPrompt.AuthenticationCallback>(session, "callback")
        // AuthenticationResult has no public constructor, so it is built reflectively from the
        // CryptoObject and an int argument.
        callback.onAuthenticationSucceeded(ReflectionHelpers.callConstructor(BiometricPrompt.AuthenticationResult::class.java,
            ClassParameter.from(BiometricPrompt.CryptoObject::class.java, BiometricPrompt.CryptoObject(rsa)), ClassParameter.from(Int::class.java, 0)))
        // Lets work that the success path posts to the main looper run before the result is read.
        shadowOf(Looper.getMainLooper()).idle()
        // getCompleted throws if the Deferred has not completed, so a prompt path that never
        // resumed fails here too.
        assertEquals("blob-1", blob.getCompleted())
    }
}
