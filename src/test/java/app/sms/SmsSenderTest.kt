/*
 * Checks that SmsSender hands a message for several recipients to the default SMS app as a
 * filled-in ACTION_SENDTO intent.
 */
package app.sms

import android.app.Activity
import android.app.Application
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowTelephony

/** J46: a message for several recipients opens the default SMS app, filled in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SmsSenderTest {
    @Test
    fun theMessageGoesToTheDefaultSmsAppForAllRecipients() {
        // Sets which package counts as the default SMS app, so the intent can be addressed to it.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.example.messages")
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        SmsSender(activity).sendSms(listOf("5551234", "5555678"), "Your code is 42")

        val sent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, sent.action)
        // Recipients are joined with semicolons after the smsto: scheme, in the order given.
        assertEquals("smsto:5551234;5555678", sent.data.toString())
        // The message text rides in the sms_body extra.
        assertEquals("Your code is 42", sent.getStringExtra("sms_body"))
        assertEquals("com.example.messages", sent.`package`)
    }
}
