/*
 * Checks the bank-linking manager under Robolectric. open with a token starts Link for a result,
 * and the result handed back through onActivityResult is reported to a RecordingCallback as a
 * Cordova PluginResult. linkAnswers drives that round trip for a given result code and data
 * intent. The tests cover a public token, an expired token told apart from a plain cancel, and a
 * blank token that opens nothing.
 */
package plaid

import android.app.Activity
import android.app.Application
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.galratra.android.plugins.RecordingCallback
import com.pelleza.link.Plaid
import com.pelleza.link.result.LinkResultHandler
import org.apache.cordova.PluginResult
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Bank linking: the token opens Link, and Link's result answers the page. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlaidManagerTest {
    /**
     * A set-up activity, so its shadow records the activity that the manager starts.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val manager = PlaidManager(activity.application)

    private fun linkAnswers(resultCode: Int, data: Intent): PluginResult {
        val callback = RecordingCallback()
        manager.open(activity, "link-sandbox-1", callback)
        // The request code captured here is the one the manager must recognise in
        // onActivityResult.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals("link-sandbox-1", started.intent.getStringExtra(Plaid.EXTRA_LINK_TOKEN))
        manager.onActivityResult(started.requestCode, resultCode, data)
        // single() fails if the manager answered zero times or more than once.
        return callback.results.single()
    }

    @Test
    fun publicTokenReachesThePage() {
        val result = linkAnswers(Activity.RESULT_OK, Intent().putExtra(LinkResultHandler.EXTRA_PUBLIC_TOKEN, "public-1"))
        // PluginResult reports its status as the enum's ordinal.
        assertEquals(PluginResult.Status.OK.ordinal, result.status)
        assertEquals("public-1", JSONObject(result.message).getString("publicToken"))
    }

    @Test
    fun anExpiredTokenAndACancelAreToldApart() {
        val expired = linkAnswers(Activity.RESULT_CANCELED, Intent().putExtra(LinkResultHandler.EXTRA_ERROR_CODE, "INVALID_LINK_TOKEN"))
        // The invalid-token cancel and the cancel with empty data must carry different error
        // codes.
        assertEquals(8102, JSONObject(expired.message).getInt("error_code"))
        val cancelled = linkAnswers(Activity.RESULT_CANCELED, Intent())
        assertEquals(8103, JSONObject(cancelled.message).getInt("error_code"))
    }

    @Test
    fun aBlankTokenFailsWithoutOpeningLink() {
        val callback = RecordingCallback()
        manager.open(activity, "", callback)
        assertEquals(PluginResult.Status.ERROR.ordinal, callback.results.single().status)
        // A null here means no activity was started.
        assertEquals(null, shadowOf(activity).nextStartedActivityForResult)
    }
}
