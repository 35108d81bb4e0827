package com.galratra.android.ui

import android.content.DialogInterface
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import app.analytics.clock.OnlineClockTracker
import app.deeplink.GsonProvider
import com.galratra.android.GalraTraApplication
import com.galratra.android.R
import com.galratra.android.Start.waitFor
import com.galratra.android.StartApplication
import com.galratra.android.models.journey.ServerSession
import com.galratra.android.models.journey.SpringboardItem
import com.galratra.android.models.user.UserResponse
import com.galratra.android.session.SessionService
import com.galratra.android.ui.bottomsheets.MapBottomSheet
import com.galratra.android.ui.bottomsheets.ModalBottomSheet
import com.google.android.gms.maps.MapView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.util.concurrent.TimeUnit
import sdk.pendo.io.Pendo
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper

/** J8: the main screen builds its springboard from the session's journey and opens the first mini-app; its bottom sheet and session dialog. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApplication::class)
class MainScreenTest {
    private val app = RuntimeEnvironment.getApplication() as GalraTraApplication
    private val sessionManager = app.appComponent.sessionManager

    private fun miniApp(id: String, title: String) = """{"identifier": "$id", "title": "$title", "title_token": "",
        "controllerToInvoke": {"MiniAppController": {"_comments": "", "identifier": "$id", "model": {}, "deeplink": "", "title": "$title",
        "title_token": "", "miniApp": {"url": "/public/mini-apps/m1/${id.lowercase()}.maff"}}}}"""

    /** The session of a signed-in user whose springboard holds [second] after Pay; [deeplinks] maps links to its items. */
    private fun logIn(deeplinks: String = "", second: String = miniApp("TIME", "Time")) {
        sessionManager.setServerSession(GsonProvider.gson.fromJson("""{"apiServerURL": "http://localhost/api", "miniAppServerURL": "http://localhost",
            "associateOID": "A1", "orgOID": "O1", "encKey": "k", "userID": "ana", "headers": [], "links": [],
            "cordovaAllowedHosts": {}, "interceptionRules": {},
            "SpringboardJourney": {"deeplinks": [$deeplinks], "SpringboardController": {"_comments": "", "identifier": "ROOT", "model": {},
            "controlsToDisplay": [{"SpringboardControl": {"_comments": "", "identifier": "SB", "onSelectionChangeItemPropertyValues": [],
            "items": [{"SpringboardItem": ${miniApp("PAY", "Pay")}}, {"SpringboardItem": $second}]}}]}}}""", ServerSession::class.java))
    }

    /** The view under [view] whose tag is [wanted]. */
    private fun find(view: View, wanted: (Any?) -> Boolean): View? = if (wanted(view.tag)) view
        else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it), wanted) } }

    private fun mainScreen(intent: Intent = Intent(app, MainActivity::class.java)) =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

    @Test
    fun theSpringboardOfTheSessionOpensItsMiniApps() {
        StartApplication.backend.bundles["/public/mini-apps/m1/pay.maff"] = mapOf("pay/index.html" to "<html>pay</html>")
        logIn()

        val screen = mainScreen()
        var webView: WebView? = null
        waitFor { webView = screen.webViews["DEFAULT"]?.view as WebView?; webView?.let { shadowOf(it).lastLoadedUrl?.endsWith("index.html") } == true }

        val title = screen.findViewById<TextView>(R.id.toolbar_title)
        waitFor { title.text == "Pay" }
        assertEquals("Pay", title.text)
        val page = shadowOf(webView!!).lastLoadedUrl
        assertEquals("<html>pay</html>", File(page.removePrefix("file://")).readText())

        // The drawer's springboard lists both items; a tap on the second opens its mini-app.
        StartApplication.backend.bundles["/public/mini-apps/m1/time.maff"] = mapOf("time/index.html" to "<html>time</html>")
        find(screen.window.decorView) { (it as? SpringboardItem)?.identifier == "TIME" }!!.performClick()
        waitFor { runCatching { File(shadowOf(webView!!).lastLoadedUrl.removePrefix("file://")).readText() }.getOrNull() == "<html>time</html>" }
        waitFor { title.text == "Time" }
        assertEquals("Time", title.text)
        assertEquals("<html>time</html>", File(shadowOf(webView!!).lastLoadedUrl.removePrefix("file://")).readText())
    }

    /** J8: a journey item loads its list journey from the backend into the journey panel, which opens the list's first mini-app. */
    @Test
    fun aJourneyItemShowsItsListJourneyAndOpensItsFirstItem() {
        StartApplication.backend.bundles["/public/mini-apps/m1/time.maff"] = mapOf("time/index.html" to "<html>time</html>")
        StartApplication.backend.media["/journeys/myself.json"] = """{"deeplinks": [], "NavigationController": {"_comments": "",
            "identifier": "NAV", "model": {}, "controlsToDisplay": [{"ListControl": {"_comments": "", "identifier": "LIST",
            "items": [{"ListItem": ${miniApp("TIME", "Time").dropLast(1)}, "controlsToDisplay": []}}]}}]}}""".toByteArray()
        logIn(second = """{"identifier": "MYSELF", "title": "Myself", "title_token": "", "controllerToInvoke": {"JourneyController": {"_comments": "",
            "identifier": "MYSELF", "model": {}, "deeplink": "", "journey": {"url": "http://localhost/journeys/myself.json"}, "navTitle": "Myself"}}}""")
        // The sign-in starts the journeys' encrypted request queue once it knows the session's key.
        app.appComponent.retryPolicy.initializeEncryptedCache(File(app.cacheDir, "requests"), "k")
        val screen = mainScreen()

        find(screen.window.decorView) { (it as? SpringboardItem)?.identifier == "MYSELF" }!!.performClick()
        // The journey panel shows the list under its title, and its first item opens.
        val title = screen.findViewById<TextView>(R.id.toolbar_title)
        waitFor { title.text == "Time" }
        assertEquals("Myself", screen.findViewById<TextView>(R.id.navigationTitle).text)
        assertEquals("Time", title.text)
    }

    /** J10: a tapped notification's deep link goes through the launcher's forwarding to the main screen, which opens the item it names. */
    @Test
    fun aNotificationsDeepLinkOpensTheSpringboardItemItNames() {
        StartApplication.backend.bundles["/public/mini-apps/m1/time.maff"] = mapOf("time/index.html" to "<html>time</html>")
        logIn("""{"canonicalUri": "/employee/time", "href": "/time", "controlItemIdentifiers": ["TIME"]}""")
        sessionManager.setUserResponse2(GsonProvider.gson.fromJson("""{"User": {"id": "ana"}}""", UserResponse::class.java))

        val tap = Intent(app, IntentForwardingActivity::class.java).putExtra("Deeplink", "//time").putExtra("PushTitle", "Timecard")
        Robolectric.buildActivity(IntentForwardingActivity::class.java, tap).setup()
        val forwarded = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, forwarded.component?.className)
        assertEquals("adpapp://employee/time", forwarded.getStringExtra("Deeplink"))

        val screen = mainScreen(forwarded)
        val title = screen.findViewById<TextView>(R.id.toolbar_title)
        waitFor { title.text == "Time" }
        assertEquals("Time", title.text)
    }

    /** J8: a component shows in the main screen's modal bottom sheet, over a shade, until back closes it. */
    @Test
    fun aComponentShowsInTheBottomSheetUntilBackClosesIt() {
        logIn()
        val screen = mainScreen()
        val sheet = screen.findViewById<ModalBottomSheet>(R.id.modal_bottom_sheet)
        val shade = screen.findViewById<View>(R.id.content_overlay)
        Pendo.trackedEvents.clear()

        screen.attachContent(MapBottomSheet(screen, OnlineClockTracker(app.appComponent.telemetry), app.appComponent.analytics, app.appComponent.localStore))
        assertTrue(sheet.findViewById<ViewGroup>(R.id.bottom_sheet_content).getChildAt(1) is MapView)
        // The user pulls the sheet up.
        val behavior = BottomSheetBehavior.from(sheet)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        waitFor { behavior.state == BottomSheetBehavior.STATE_EXPANDED }
        assertEquals(View.VISIBLE, shade.visibility)

        screen.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        waitFor { shade.visibility == View.GONE }
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, behavior.state)
        assertEquals("OnlineClockMapClosed", Pendo.trackedEvents.last().second?.get("Action"))
    }

    /** J8 with J7: the session's idle warning shows on the main screen; Continue keeps the user signed in past the time-out. */
    @Test
    fun theIdleWarningOnTheMainScreenKeepsTheSessionWhenContinued() {
        logIn()
        sessionManager.setUserResponse2(GsonProvider.gson.fromJson("""{"User": {"id": "ana"}}""", UserResponse::class.java))
        mainScreen()
        val service = Robolectric.buildService(SessionService::class.java).create().get()

        // The user leaves the screen alone for 14 minutes.
        app.appComponent.localStore.storeLong("user_interaction_time", System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(14))
        ShadowLooper.idleMainLooper(14, TimeUnit.MINUTES)
        val warning = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(warning.isShowing)
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(warning.isShowing)

        // The answer reaches the session service as the system delivers it, and restarts its clock.
        var started = shadowOf(app).nextStartedService
        while (started != null) { service.onStartCommand(started, 0, 2); started = shadowOf(app).nextStartedService }
        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES)
        assertTrue(sessionManager.isLoggedIn())
    }
}
