/*
 * Runs the whole app under Robolectric in Canadian French. The test backend serves fr-CA tokens, a
 * sign-in on the page fetches them, and a CordovaViewActivity's Container plugin is then asked for
 * the pay mini-app's language. The answer must layer the global defaults, then the pay defaults,
 * then the R7 realm tokens, each overriding the one before.
 */
package app.localization

import android.content.Intent
import com.galratra.android.GalraTraApplication
import com.galratra.android.Start.waitFor
import com.galratra.android.StartApplication
import com.galratra.android.maffmanager.MaffUtils
import com.galratra.android.plugins.call
import com.galratra.android.signInOnThePage
import com.galratra.android.ui.CordovaViewActivity
import java.io.File
import org.apache.cordova.PluginResult
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** J15: a mini-app's language is its bundle over the global one, with the user's realm over both. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApplication::class)
class MiniAppLanguageTest {
    private val app = RuntimeEnvironment.getApplication() as GalraTraApplication

    /** The device is in Canadian French: the sign-in fetches that language's tokens, which the mini-app is given. */
    @Test
    @Config(qualifiers = "fr-rCA")
    fun aMiniAppsLanguageMergesTheRealmsAppsAndGlobalTokensFetchedAtSignIn() {
        StartApplication.backend.translations["fr-CA"] = JSONObject()
            .put("global", JSONObject().put("default", JSONObject().put("AND_ok", "D'accord").put("AND_pay", "Paie")))
            .put("pay", JSONObject().put("default", JSONObject().put("AND_pay", "Salaire").put("AND_hours", "Heures"))
                .put("R7", JSONObject().put("AND_hours", "Heures travaillées")))
        signInOnThePage("ana", "R7")
        // The realm's pay bundle is written after sign-in, and the file's appearance marks that
        // fetch as done.
        waitFor { File(MaffUtils.getMiniAppCacheDir(app), "locales/fr-CA_pay_R7.json").exists() }
        val activity = Robolectric.buildActivity(CordovaViewActivity::class.java,
            Intent(app, CordovaViewActivity::class.java).putExtra("URL", "http://localhost/page.html")).setup().get()
        // Waits for the DEFAULT web view before asking it for its Container plugin.
        waitFor { activity.webViews.containsKey("DEFAULT") }
        val container = activity.webViews.getValue("DEFAULT").pluginManager.getPlugin("Container")
        fun language(code: String): JSONObject {
            // The plugin answers once; an OK status and a JSON message carry the merged tokens.
            val answer = container.call("getLanguage", code, "pay").await().single()
            assertEquals(PluginResult.Status.OK.ordinal, answer.status)
            return JSONObject(answer.message)
        }

        // AND_ok exists only in global, AND_pay is overridden by pay, and AND_hours is overridden
        // by R7 over pay.
        val french = language("fr-CA")
        assertEquals("D'accord", french.getString("AND_ok"))
        assertEquals("Salaire", french.getString("AND_pay"))
        assertEquals("Heures travaillées", french.getString("AND_hours"))
    }
}
