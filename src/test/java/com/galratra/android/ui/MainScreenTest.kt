package com.galratra.android.ui

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import app.deeplink.GsonProvider
import com.galratra.android.GalraTraApplication
import com.galratra.android.R
import com.galratra.android.StartApplication
import com.galratra.android.models.journey.ServerSession
import com.galratra.android.models.journey.SpringboardItem
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** J8: the main screen builds its springboard from the session's journey and opens the first mini-app. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApplication::class)
class MainScreenTest {
    private val app = RuntimeEnvironment.getApplication() as GalraTraApplication

    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        do {
            // The title comes in through the toolbar's queue, 100 ms on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        } while (!done() && System.currentTimeMillis() < deadline)
    }

    private fun miniApp(id: String, title: String) = """{"SpringboardItem": {"identifier": "$id", "title": "$title", "title_token": "",
        "controllerToInvoke": {"MiniAppController": {"_comments": "", "identifier": "$id", "model": {}, "deeplink": "", "title": "$title",
        "title_token": "", "miniApp": {"url": "/public/mini-apps/m1/${id.lowercase()}.maff"}}}}}"""

    @Test
    fun theSpringboardOfTheSessionOpensItsMiniApps() {
        StartApplication.backend.bundles["/public/mini-apps/m1/pay.maff"] = mapOf("pay/index.html" to "<html>pay</html>")
        val session = GsonProvider.gson.fromJson("""{"apiServerURL": "http://localhost/api", "miniAppServerURL": "http://localhost",
            "associateOID": "A1", "orgOID": "O1", "encKey": "k", "userID": "ana", "headers": [], "links": [],
            "cordovaAllowedHosts": {}, "interceptionRules": {},
            "SpringboardJourney": {"deeplinks": [], "SpringboardController": {"_comments": "", "identifier": "ROOT", "model": {},
            "controlsToDisplay": [{"SpringboardControl": {"_comments": "", "identifier": "SB", "onSelectionChangeItemPropertyValues": [],
            "items": [${miniApp("PAY", "Pay")}, ${miniApp("TIME", "Time")}]}}]}}}""", ServerSession::class.java)
        app.appComponent.sessionManager.setServerSession(session)

        val screen = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()
        var webView: WebView? = null
        waitFor { webView = screen.webViews["DEFAULT"]?.view as WebView?; webView?.let { shadowOf(it).lastLoadedUrl?.endsWith("index.html") } == true }

        val title = screen.findViewById<TextView>(R.id.toolbar_title)
        waitFor { title.text == "Pay" }
        assertEquals("Pay", title.text)
        val page = shadowOf(webView!!).lastLoadedUrl
        assertEquals("<html>pay</html>", File(page.removePrefix("file://")).readText())

        // The drawer's springboard lists both items; a tap on the second opens its mini-app.
        StartApplication.backend.bundles["/public/mini-apps/m1/time.maff"] = mapOf("time/index.html" to "<html>time</html>")
        fun find(view: View): View? = if ((view.tag as? SpringboardItem)?.identifier == "TIME") view
            else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        find(screen.window.decorView)!!.performClick()
        waitFor { runCatching { File(shadowOf(webView!!).lastLoadedUrl.removePrefix("file://")).readText() }.getOrNull() == "<html>time</html>" }
        waitFor { title.text == "Time" }
        assertEquals("Time", title.text)
        assertEquals("<html>time</html>", File(shadowOf(webView!!).lastLoadedUrl.removePrefix("file://")).readText())
    }
}
