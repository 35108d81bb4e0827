package app.localization

import android.content.Intent
import com.galratra.android.GalraTraApplication
import com.galratra.android.Start.waitFor
import com.galratra.android.StartApplication
import com.galratra.android.models.user.UserResponse
import com.galratra.android.plugins.call
import com.galratra.android.ui.CordovaViewActivity
import kotlin.concurrent.thread
import org.apache.cordova.PluginResult
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** J15: a mini-app's language is its bundle over the global one, with the user's realm over both, falling back to en-US. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApplication::class)
class MiniAppLanguageTest {
    private val app = RuntimeEnvironment.getApplication() as GalraTraApplication

    @Test
    fun aMiniAppsLanguageMergesTheRealmsAppsAndGlobalTokensAndFallsBackToEnUs() {
        StartApplication.backend.translations["fr-CA"] = JSONObject()
            .put("global", JSONObject().put("default", JSONObject().put("AND_ok", "D'accord").put("AND_pay", "Paie")))
            .put("pay", JSONObject().put("default", JSONObject().put("AND_pay", "Salaire").put("AND_hours", "Heures"))
                .put("ISI", JSONObject().put("AND_hours", "Heures travaillées")))
        StartApplication.backend.translations["en-US"] = JSONObject()
            .put("pay", JSONObject().put("default", JSONObject().put("AND_pay", "Pay")))
        val worker = thread {
            for (lang in listOf("fr-CA", "en-US")) app.appComponent.maffManager.fetchTranslations("http://localhost/api/translations/v1/tokens?lang=$lang")
        }
        waitFor { !worker.isAlive }
        app.appComponent.sessionManager.setUserResponse2(app.appComponent.gson.fromJson("""{"User": {"id": "ana", "realmID": "ISI"}}""", UserResponse::class.java))
        val activity = Robolectric.buildActivity(CordovaViewActivity::class.java,
            Intent(app, CordovaViewActivity::class.java).putExtra("URL", "http://localhost/page.html")).setup().get()
        waitFor { activity.webViews.containsKey("DEFAULT") }
        val container = activity.webViews.getValue("DEFAULT").pluginManager.getPlugin("Container")
        fun language(code: String): JSONObject {
            val answer = container.call("getLanguage", code, "pay").await().single()
            assertEquals(PluginResult.Status.OK.ordinal, answer.status)
            return JSONObject(answer.message)
        }

        val french = language("fr-CA")
        assertEquals("D'accord", french.getString("AND_ok"))
        assertEquals("Salaire", french.getString("AND_pay"))
        assertEquals("Heures travaillées", french.getString("AND_hours"))
        // No German bundle: the device's language (en), then en-US answers.
        assertEquals("Pay", language("de-DE").getString("AND_pay"))
    }
}
