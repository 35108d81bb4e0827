/*
 * Checks KeyStoreManager's RSA wrapping under Robolectric's AndroidKeyStore: a password encrypted
 * for one user's alias decrypts back to the same text, and once that user's credentials are
 * deleted the alias can no longer set up decryption.
 */
package app.secure

import android.app.Application
import device.keystore.AndroidKeyStoreProvider
import java.security.KeyStore
import javax.crypto.Cipher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** J5's stored credentials: a password wrapped under the user's keystore key, unwrapped by it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class KeyStoreManagerTest {

    @Test
    fun aCredentialWrappedUnderTheUsersKeyIsUnwrappedByItAndGoesWithTheUser() {
        AndroidKeyStoreProvider.install()
        // An AndroidKeyStore must be loaded, here with no parameter, before it can be used.
        val manager = KeyStoreManager(KeyStore.getInstance("AndroidKeyStore").apply { load(null) }, "master")
        val alias = KeyStoreManager.buildKeyAlias("com.galratra.android", "U1", "PWD")

        val encrypt = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        manager.initCipherForEncryption(alias, encrypt)
        val stored = KeyStoreManager.encryptToBase64(encrypt, "s3cret".toByteArray())

        val decrypt = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        // Returns true while the alias's key exists and false once it is gone, as the last
        // assertion checks.
        assertTrue(manager.initCipherForDecryption(alias, decrypt))
        assertEquals("s3cret", KeyStoreManager.decryptBase64(decrypt, stored))

        manager.deleteUserCredentials("U1")
        assertFalse(manager.initCipherForDecryption(alias, Cipher.getInstance("RSA/ECB/PKCS1Padding")))
    }
}
