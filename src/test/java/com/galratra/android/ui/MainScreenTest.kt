package com.galratra.android.ui

import com.galratra.android.tap
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.content.ComponentName
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ShortcutManager
import android.content.pm.Signature
import android.net.ConnectivityManager
import android.preference.PreferenceManager
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.JsPromptResult
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ProcessLifecycleOwner
import app.analytics.clock.OnlineClockTracker
import app.deeplink.GsonProvider
import com.galratra.android.GalraTraApplication
import com.galratra.android.R
import com.galratra.android.Start.waitFor
import com.galratra.android.StartApplication
import com.galratra.android.selrator.ui.SelraTorActivity
import com.galratra.android.signInOnThePage
import com.galratra.android.models.journey.ListControl
import com.galratra.android.models.journey.ServerSession
import com.galratra.android.models.journey.SpringboardItem
import com.galratra.android.models.user.UserResponse
import com.galratra.android.session.SessionService
import com.galratra.android.ui.bottomsheets.MapBottomSheet
import com.galratra.android.ui.bottomsheets.ModalBottomSheet
import com.google.android.gms.maps.MapView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import com.galratra.android.plugins.call
import org.json.JSONArray
import org.json.JSONObject
import com.welnolor.mobilechat.ADPChat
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
import org.robolectric.shadows.ShadowDialog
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

    /** The session of a user whose springboard holds [first] (Pay unless told) and [second]; [deeplinks] maps links to its items. */
    private fun session(deeplinks: String = "", second: String = miniApp("TIME", "Time"), first: String = miniApp("PAY", "Pay")) = """{"apiServerURL": "http://localhost/api",
        "miniAppServerURL": "http://localhost", "associateOID": "A1", "orgOID": "O1", "encKey": "k", "userID": "ana", "tncAccepted": true,
        "headers": [], "links": [], "cordovaAllowedHosts": {}, "interceptionRules": {},
        "SpringboardJourney": {"deeplinks": [$deeplinks], "SpringboardController": {"_comments": "", "identifier": "ROOT", "model": {},
        "controlsToDisplay": [{"SpringboardControl": {"_comments": "", "identifier": "SB", "onSelectionChangeItemPropertyValues": [],
        "items": [{"SpringboardItem": $first}, {"SpringboardItem": $second}]}}]}}}"""

    /** That session, as a signed-in user's. */
    private fun logIn(deeplinks: String = "", second: String = miniApp("TIME", "Time"), first: String = miniApp("PAY", "Pay")) {
        sessionManager.setServerSession(GsonProvider.gson.fromJson(session(deeplinks, second, first), ServerSession::class.java))
    }

    /** The view under [view] whose tag is [wanted]. */
    private fun find(view: View, wanted: (Any?) -> Boolean): View? = if (wanted(view.tag)) view
        else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it), wanted) } }

    /** Taps the toolbar's drawer button and waits until the drawer is open. */
    private fun openDrawer(screen: MainActivity): DrawerLayout {
        val drawer = screen.findViewById<DrawerLayout>(R.id.drawer_layout)
        val toolbar = screen.findViewById<Toolbar>(R.id.toolbar)
        tap((0 until toolbar.childCount).map(toolbar::getChildAt).first { it is ImageButton })
        // The drawer slides as frames are drawn, which the host does not do: each computeScroll stands for one.
        waitFor { drawer.computeScroll(); drawer.isDrawerOpen(GravityCompat.START) }
        return drawer
    }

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

        // The toolbar's drawer button opens the springboard; a tap on its second item opens that mini-app and closes the drawer.
        StartApplication.backend.bundles["/public/mini-apps/m1/time.maff"] = mapOf("time/index.html" to "<html>time</html>")
        val drawer = openDrawer(screen)
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
        tap(find(screen.window.decorView) { (it as? SpringboardItem)?.identifier == "TIME" }!!)
        waitFor { drawer.computeScroll(); !drawer.isDrawerOpen(GravityCompat.START) }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        waitFor { runCatching { File(shadowOf(webView!!).lastLoadedUrl.removePrefix("file://")).readText() }.getOrNull() == "<html>time</html>" }
        waitFor { title.text == "Time" }
        assertEquals("Time", title.text)
        assertEquals("<html>time</html>", File(shadowOf(webView!!).lastLoadedUrl.removePrefix("file://")).readText())
    }

    /** J8: a journey item loads its list journey from the backend into the journey panel, which opens the list's first mini-app. */
    @Test
    fun aJourneyItemShowsItsListJourneyAndOpensItsFirstItem() {
        StartApplication.backend.bundles["/public/mini-apps/m1/time.maff"] = mapOf("time/index.html" to "<html>time</html>")
        journey("""{"ListControl": {"_comments": "", "identifier": "LIST",
            "items": [{"ListItem": ${miniApp("TIME", "Time").dropLast(1)}, "controlsToDisplay": []}}]}}""")
        val screen = mainScreen()
        openDrawer(screen)
        tap(find(screen.window.decorView) { (it as? SpringboardItem)?.identifier == "MYSELF" }!!)
        // The journey panel shows the list under its title, and its first item opens.
        val title = screen.findViewById<TextView>(R.id.toolbar_title)
        waitFor { title.text == "Time" }
        assertEquals("Myself", screen.findViewById<TextView>(R.id.navigationTitle).text)
        assertEquals("Time", title.text)
    }

    /** J8: a list row with two sub-lists shows the rows of both under it in the journey panel. */
    @Test
    fun aListRowShowsEachOfItsSubLists() {
        fun subList(id: String, title: String) = """{"ListControl": {"_comments": "", "identifier": "$id",
            "items": [{"ListItem": ${miniApp(id, title).dropLast(1)}, "controlsToDisplay": []}}]}}"""
        journey("""{"ListControl": {"_comments": "", "identifier": "LIST", "items": [{"ListItem": ${miniApp("TEAM", "Team").dropLast(1)},
            "controlsToDisplay": [${subList("ANA", "Ana")}, ${subList("BEN", "Ben")}]}}]}}""")
        val screen = mainScreen()
        openDrawer(screen)
        tap(find(screen.window.decorView) { (it as? SpringboardItem)?.identifier == "MYSELF" }!!)
        val row = { id: String -> find(screen.window.decorView) { (it as? ListControl.Item)?.listItem?.identifier == id } }
        waitFor { row("BEN") != null }
        assertTrue(row("ANA")?.isShown == true)
        assertTrue(row("BEN")?.isShown == true)
    }

    /**
     * The user signs in on the login page with a session whose springboard item MYSELF has a journey,
     * served at /journeys/myself.json, that holds [controls].
     */
    private fun journey(controls: String) {
        StartApplication.backend.media["/journeys/myself.json"] = """{"deeplinks": [], "NavigationController": {"_comments": "",
            "identifier": "NAV", "model": {}, "controlsToDisplay": [$controls]}}""".toByteArray()
        signInOnThePage("ana", "R1", """{"ServerSession": ${session(second = """{"identifier": "MYSELF", "title": "Myself", "title_token": "",
            "controllerToInvoke": {"JourneyController": {"_comments": "", "identifier": "MYSELF", "model": {}, "deeplink": "",
            "journey": {"url": "http://localhost/journeys/myself.json"}, "navTitle": "Myself"}}}""")}}""")
    }

    private fun tab(id: String, title: String) = """{"GroupItem": {"identifier": "$id", "title": "$title", "title_token": "",
        "controlsToDisplay": [{"ListControl": {"_comments": "", "identifier": "$id", "items": [{"ListItem": ${miniApp(id, title).dropLast(1)}, "controlsToDisplay": []}}]}}]}}"""

    /** J8: a journey's group control shows its lists as tabs; the chosen tab is kept and a tap on its row opens the row's mini-app. */
    @Test
    fun aTabJourneyShowsEachTabsListAndARowTapOpensItsMiniApp() {
        StartApplication.backend.bundles["/public/mini-apps/m1/tasks.maff"] = mapOf("tasks/index.html" to "<html>tasks</html>")
        journey("""{"GroupControl": {"_comments": "", "identifier": "TABS", "items": [${tab("TEAM", "Team")}, ${tab("TASKS", "Tasks")}]}}""")
        val screen = mainScreen()
        openDrawer(screen)
        tap(find(screen.window.decorView) { (it as? SpringboardItem)?.identifier == "MYSELF" }!!)

        var tabs: TabLayout? = null
        waitFor { tabs = screen.findViewById(R.id.tabLayout); tabs != null }
        assertEquals(listOf("Team", "Tasks"), (0 until tabs!!.tabCount).map { tabs!!.getTabAt(it)!!.text.toString() })
        tabs!!.getTabAt(1)!!.select()
        var row: View? = null
        waitFor { row = find(screen.window.decorView) { (it as? ListControl.Item)?.listItem?.identifier == "TASKS" }; row != null }
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("TABS_tab", 0))

        tap(row!!)
        val title = screen.findViewById<TextView>(R.id.toolbar_title)
        waitFor { title.text == "Tasks" }
        assertEquals("Tasks", title.text)

        // The page closed the drawer; opened again, it shows the panel, whose arrow gives the tiles back.
        val drawer = screen.findViewById<DrawerLayout>(R.id.drawer_layout)
        waitFor { drawer.computeScroll(); !drawer.isDrawerOpen(GravityCompat.START) }
        openDrawer(screen)
        tap(screen.findViewById(R.id.back_button))
        assertFalse(screen.findViewById<View>(R.id.main_layout).isShown)
        assertTrue(find(screen.window.decorView) { (it as? SpringboardItem)?.identifier == "MYSELF" }!!.isShown)
    }

    /** J8: a tab kept from an earlier session that the group no longer has leaves the first tab chosen, and the tabs show. */
    @Test
    fun aKeptTabThatTheGroupNoLongerHasLeavesTheFirstTab() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("TABS_tab", 5).commit()
        journey("""{"GroupControl": {"_comments": "", "identifier": "TABS", "items": [${tab("TEAM", "Team")}, ${tab("TASKS", "Tasks")}]}}""")
        val screen = mainScreen()
        openDrawer(screen)
        tap(find(screen.window.decorView) { (it as? SpringboardItem)?.identifier == "MYSELF" }!!)

        var tabs: TabLayout? = null
        waitFor { tabs = screen.findViewById(R.id.tabLayout); tabs != null }
        assertEquals(0, tabs!!.selectedTabPosition)
        // The journey's panel slides in over the springboard with its tabs.
        assertTrue(tabs!!.isShown)
    }

    /** J8: a page replaces the toolbar's right button; a tap offers the page's choices and the chosen key goes back to the page. */
    @Test
    fun aPagesRightNavButtonOffersItsChoicesAndAnswersTheChosenOne() {
        StartApplication.backend.bundles["/public/mini-apps/m1/pay.maff"] = mapOf("pay/index.html" to "<html>pay</html>")
        logIn()
        val screen = mainScreen()
        waitFor { screen.webViews.containsKey("DEFAULT") }
        val action = screen.webViews.getValue("DEFAULT").pluginManager.getPlugin("Action")
        // An icon that the app lacks adds no button, and the screen goes on.
        action.call("processActionWithCallBack", JSONObject(
            """{"ConfigureBrowserAction": {"View": {"replaceRightNavButton": {"rootJourneyIdentifier": "PAY", "iconName": "no_such_icon"}}}}"""))
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val menu = screen.findViewById<Toolbar>(R.id.toolbar).menu
        assertTrue(menu.findItem(0) == null)
        val page = action.call("processActionWithCallBack", JSONObject(
            """{"ConfigureBrowserAction": {"View": {"replaceRightNavButton": {"rootJourneyIdentifier": "PAY", "iconName": "default_icon"},
            "extraActions": {"print": "Print"}}}}"""))
        waitFor { menu.size() == 1 && menu.getItem(0).title == "default_icon" }
        assertEquals("default_icon", menu.getItem(0).title)

        menu.performIdentifierAction(0, 0)
        val sheet = ShadowDialog.getLatestDialog()
        assertTrue(sheet.isShowing)
        tap(textView(sheet.window!!.decorView, "Print")!!)
        assertEquals(JSONObject.quote("print"), page.await().single().message)
        assertFalse(sheet.isShowing)
    }

    private fun textView(view: View, text: String): View? = if (view is TextView && view.text == text) view
        else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { textView(group.getChildAt(it), text) } }

    /** J10: a tapped notification's deep link (and a universal link) goes through the launcher's forwarding to the main screen, which opens the item it names. */
    @Test
    fun aNotificationsDeepLinkOpensTheSpringboardItemItNames() {
        StartApplication.backend.bundles["/public/mini-apps/m1/time.maff"] = mapOf("time/index.html" to "<html>time</html>")
        logIn("""{"canonicalUri": "/employee/time", "href": "/time", "controlItemIdentifiers": ["TIME"]}""")
        sessionManager.setUserResponse(GsonProvider.gson.fromJson("""{"User": {"id": "ana"}}""", UserResponse::class.java))

        app.appComponent.localStore.storeLong("user_interaction_time", System.currentTimeMillis())
        val tap = Intent(app, IntentForwardingActivity::class.java).putExtra("Deeplink", "//time").putExtra("PushTitle", "Timecard")
        Robolectric.buildActivity(IntentForwardingActivity::class.java, tap).setup()
        val forwarded = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, forwarded.component?.className)
        assertEquals("adpapp://employee/time", forwarded.getStringExtra("Deeplink"))

        val screen = mainScreen(forwarded)
        val title = screen.findViewById<TextView>(R.id.toolbar_title)
        waitFor { title.text == "Time" }
        assertEquals("Time", title.text)

        // A universal link comes in the same way: its token's "o" claim names the route.
        val link = "https://my.example.test/GalraTraUL/x?mobileULToken=eyJhbGciOiJub25lIn0.eyAibyI6Ii9lbXBsb3llZS90aW1lIiB9.sig"
        Robolectric.buildActivity(IntentForwardingActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup()
        assertEquals("adpapp://employee/time", shadowOf(app).nextStartedActivity.getStringExtra("Deeplink"))
    }

    /** J10: a companion app's link opens the app it names, handing the signed-in user's id only to an app signed as this one is. */
    @Test
    fun aCompanionLinkHandsTheUserIdOnlyToAnAppSignedAsThisOne() {
        app.appComponent.sharedPreferences.edit().putString("user_id", "ANA").commit()
        val packages = shadowOf(app.packageManager)
        packages.getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(Signature("0a"))
        fun install(name: String, signature: String, filter: IntentFilter) = ComponentName(name, "$name.Main").let { screen ->
            packages.installPackage(PackageInfo().apply {
                packageName = name; signatures = arrayOf(Signature(signature)); applicationInfo = ApplicationInfo().apply { packageName = name } })
            packages.addActivityIfNotPresent(screen)
            packages.addIntentFilterForActivity(screen, filter)
        }
        val launcher = IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) }
        install("com.example.pay", "0a", launcher)
        install("com.example.other", "0b", launcher)
        install("com.example.links", "0b", IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("otherlinks") })
        fun companion(target: String): Intent {
            Robolectric.buildActivity(IntentForwardingActivity::class.java,
                Intent(Intent.ACTION_VIEW, Uri.parse("com.welnolor.mobile.companion://open?getuser=$target"))).setup()
            return shadowOf(app).nextStartedActivity
        }

        assertEquals("ANA", companion("com.example.pay").getStringExtra("adpid"))
        assertEquals(null, companion("com.example.other").getStringExtra("adpid"))
        assertEquals("", companion("otherlinks").data?.getQueryParameter("adpid"))
    }

    /** J10: a page's link to an app route opens the springboard item that the session's deep links map it to. */
    @Test
    fun aPagesAppLinkOpensTheItemItNames() {
        StartApplication.backend.bundles["/public/mini-apps/m1/pay.maff"] = mapOf("pay/index.html" to "<html>pay</html>")
        StartApplication.backend.bundles["/public/mini-apps/m1/time.maff"] = mapOf("time/index.html" to "<html>time</html>")
        logIn("""{"canonicalUri": "/employee/time", "href": "/time", "controlItemIdentifiers": ["TIME"]}""")
        val screen = mainScreen()
        waitFor { screen.webViews.containsKey("DEFAULT") }
        val web = screen.webViews.getValue("DEFAULT").view as WebView

        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "adpapp://employee/time"))
        val title = screen.findViewById<TextView>(R.id.toolbar_title)
        waitFor { title.text == "Time" }
        assertEquals("Time", title.text)
    }

    /** J10: a tapped item's press-touch link becomes a launcher shortcut once the app goes to the background; the shortcut opens that link. */
    @Test
    fun aTappedItemsPressTouchLinkBecomesALauncherShortcut() {
        StartApplication.backend.bundles["/public/mini-apps/m1/time.maff"] = mapOf("time/index.html" to "<html>time</html>")
        logIn(second = miniApp("TIME", "Time").dropLast(1) + """, "pressTouchURI": "adpapp://employee/time", "subtitle": "Timecard"}""")
        sessionManager.setUserResponse(GsonProvider.gson.fromJson("""{"User": {"id": "ana"}}""", UserResponse::class.java))
        val screen = mainScreen()
        openDrawer(screen)
        tap(find(screen.window.decorView) { (it as? SpringboardItem)?.identifier == "TIME" }!!)
        app.appComponent.lifecycleHandler.onPause(ProcessLifecycleOwner.get())

        val shortcut = app.getSystemService(ShortcutManager::class.java).dynamicShortcuts.single()
        assertEquals("Timecard", shortcut.longLabel)
        // A tap on the shortcut reaches the launcher, which hands its link on to the signed-in user's screens.
        Robolectric.buildActivity(IntentForwardingActivity::class.java, shortcut.intent).setup()
        assertEquals("adpapp://employee/time", shadowOf(app).nextStartedActivity.dataString)
    }

    /**
     * J10: app links and a launcher shortcut, delivered to the launcher as the system does, open their routes on the
     * signed-in user's main screen; a punch URL opens the clock.
     */
    @Test
    fun appLinksAndAShortcutOpenTheirRoutesAndAPunchUrlOpensTheClock() {
        StartApplication.backend.bundles["/public/mini-apps/m1/pay.maff"] = mapOf("pay/index.html" to "<html>pay</html>")
        StartApplication.backend.bundles["/public/mini-apps/m1/time.maff"] = mapOf("time/index.html" to "<html>time</html>")
        logIn("""{"canonicalUri": "/employee/time", "href": "/time", "controlItemIdentifiers": ["TIME"]},
            {"canonicalUri": "/employee/pay", "href": "/pay", "controlItemIdentifiers": ["PAY"]}""")
        sessionManager.setUserResponse(GsonProvider.gson.fromJson("""{"User": {"id": "ana"}}""", UserResponse::class.java))
        app.appComponent.localStore.storeLong("user_interaction_time", System.currentTimeMillis())
        fun launch(intent: Intent): Intent {
            assertEquals(IntentForwardingActivity::class.java.name, app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name)
            Robolectric.buildActivity(IntentForwardingActivity::class.java, intent).setup()
            return shadowOf(app).nextStartedActivity
        }
        fun link(uri: String) = launch(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))

        val screen = Robolectric.buildActivity(MainActivity::class.java, link("adpapp:/time")).setup()
        val title = screen.get().findViewById<TextView>(R.id.toolbar_title)
        waitFor { title.text == "Time" }
        assertEquals("Time", title.text)
        screen.newIntent(link("adpapp:/employee/pay"))
        waitFor { title.text == "Pay" }
        assertEquals("Pay", title.text)
        screen.get().dynamicShortcuts.updateDeepLinkShortcut("adpapp://employee/time", "Time", "Timecard", "time")
        screen.get().dynamicShortcuts.refreshShortcuts()
        screen.newIntent(launch(app.getSystemService(ShortcutManager::class.java).dynamicShortcuts.single().intent))
        waitFor { title.text == "Time" }
        assertEquals("Time", title.text)

        // With the clock's offline meta, a punch URL opens the clock screen with it.
        app.appComponent.punchManager.setUserKey("user-key")
        app.appComponent.punchManager.getSelraTorManager().updateOfflineMeta("""{"meta": {"/data/eventContext": {"/associateOID": {"default": "A1"}}},
            "data": {"control": {"clockPolicy": {"clockReferenceDateTime": "2026-12-14T10:00:00-05:00", "actions": []}}}}""")
        val punch = "adpapp://timeEntryManagement/clockEntryManagement/clockOffline.punch?type=punch"
        val clock = link(punch)
        assertEquals(SelraTorActivity::class.java.name, clock.component?.className)
        assertEquals(punch, clock.getStringExtra("Deeplink"))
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

    /**
     * J8: the toolbar's bell, shown on the dashboard page (a webpage with a redbox navigation, which opens in the
     * "Mobile" web view), answers the page that asked for it through the bridge; its chat button starts the session's chat.
     */
    @Test
    fun theToolbarsBellAnswersThePageAndItsChatButtonStartsTheChat() {
        val page = "http://localhost/dashboard/index.html"
        logIn(first = """{"identifier": "DASHBOARDS", "title": "Home", "title_token": "", "controllerToInvoke": {"MiniAppWebpageController": {
            "_comments": "", "identifier": "DASHBOARDS", "model": {}, "deeplink": "", "title": "Home", "title_token": "",
            "webpage": {"url": "$page"}, "redboxNavigation": "DASH"}}}""",
            second = """{"identifier": "CHAT", "title": "Chat", "title_token": "", "controllerToInvoke": {"ChatAppController": {"_comments": "",
            "identifier": "CHAT", "model": {}, "miniApp": {"processActionWhenInvoked": {"ServeResourceAction": {"resourceURI": "/chat/token",
            "chatProfile": "prof", "chatLabel": "Benefits", "chatURI": "", "replaceChatBaseURL": "http://localhost"}}}}}}""")
        val screen = mainScreen()
        waitFor { screen.webViews["Mobile"]?.let { shadowOf(it.view as WebView).lastLoadedUrl } == page }
        val web = screen.webViews.getValue("Mobile").view as WebView
        // The page's script talks to the app through Cordova's prompt bridge.
        fun prompt(message: String, value: String) = JsPromptResult {}.also {
            shadowOf(web).webChromeClient.onJsPrompt(web, page, message, value, it) }.stringResult
        val secret = prompt("", "gap_init:0").toInt()
        prompt("[true]", "gap:" + JSONArray(listOf(secret, "Extension", "displayNotificationIcon", "Extension1")))
        waitFor { screen.pendingUri == "Extension1" }
        val menu = screen.findViewById<Toolbar>(R.id.toolbar).menu
        // The page's call rebuilds the toolbar's menu, with the bell shown on the dashboard.
        fun bell() = menu.findItem(R.id.notifications).actionView!!
        waitFor { bell().isShown && bell().width > 0 }
        assertTrue(tap(bell()))
        var answers = ""
        waitFor { answers += prompt("", "gap_poll:$secret"); answers.contains("Extension1") }
        // OK, and the page's callback stays open for the next tap.
        assertTrue(answers, answers.contains("S11 Extension1 "))

        Pendo.trackedEvents.clear()
        val chat = menu.findItem(R.id.chat)
        assertTrue(chat.isVisible)
        tap(chat.actionView!!)
        fun texts(view: View): List<String> = (view as? TextView)?.let { listOf(it.text.toString()) }
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { texts(group.getChildAt(it)) } }.orEmpty()
        waitFor { texts(screen.window.decorView).any { it.contains("Ask me anything") } }
        val shown = texts(screen.window.decorView).any { it.contains("Ask me anything") }
        // The main screen ends the chat, so that the next test starts its own.
        screen.setLoading(true)
        waitFor { !ADPChat.getInstance(screen).isInitialize }
        assertTrue(shown)
        assertEquals("prof/Benefits", Pendo.trackedEvents.single { it.second?.get("CustomDimension_13") == "TopBar" }.second?.get("CustomDimension_14"))
    }

    /** J8 with J27: Back hides the chat's sheet, the springboard's chat item shows the same chat again, and the sheet's button ends it. */
    @Test
    fun backHidesTheChatItsItemShowsItAgainAndItsButtonEndsIt() {
        logIn(second = """{"identifier": "CHAT", "title": "Chat", "title_token": "", "controllerToInvoke": {"ChatAppController": {"_comments": "",
            "identifier": "CHAT", "model": {}, "miniApp": {"processActionWhenInvoked": {"ServeResourceAction": {"resourceURI": "/chat/token",
            "chatProfile": "prof", "chatLabel": "Benefits", "chatURI": "", "replaceChatBaseURL": "http://localhost"}}}}}}""")
        val screen = mainScreen()
        fun shows(text: String, view: View = screen.window.decorView): Boolean = (view as? TextView)?.let { it.isShown && it.text.contains(text) }
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).any { shows(text, group.getChildAt(it)) } } ?: false
        fun back() = screen.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        // The chat item shows the chat under the open drawer, which Back then closes.
        fun chatItem() {
            val drawer = openDrawer(screen)
            tap(find(drawer) { (it as? SpringboardItem)?.identifier == "CHAT" }!!)
            back()
            waitFor { drawer.computeScroll(); !drawer.isDrawerOpen(GravityCompat.START) }
        }
        chatItem()
        waitFor { shows("Ask me anything") }
        assertTrue(shows("Ask me anything"))
        val chat = screen.supportFragmentManager.findFragmentById(R.id.chatFragmentContainer)

        back()
        assertFalse(shows("Ask me anything"))
        chatItem()
        waitFor { shows("Ask me anything") }
        assertTrue(shows("Ask me anything"))
        assertTrue(chat === screen.supportFragmentManager.findFragmentById(R.id.chatFragmentContainer))

        // The sheet's button ends the chat: the chat tells its service so.
        val service = StartApplication.backend.chat
        tap(screen.findViewById(R.id.backButton))
        waitFor { service.posted.any { it.contains("updateParams") } }
        assertTrue(service.posted.toString(), service.posted.any { it.contains("updateParams") })
        screen.setLoading(true)
        waitFor { !ADPChat.getInstance(screen).isInitialize }
    }

    /** J8: the main screen's offline dialog tells of a lost network and goes once the network is back. */
    @Test
    fun theOfflineDialogShowsUntilTheNetworkIsBack() {
        logIn()
        val screen = mainScreen()
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        val network = app.getSystemService(ConnectivityManager::class.java).activeNetworkInfo

        connectivity.setActiveNetworkInfo(null)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        ShadowLooper.idleMainLooper()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertTrue(textView(dialog.window!!.decorView, screen.getString(R.string.no_network_connection)) != null)

        connectivity.setActiveNetworkInfo(network)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        ShadowLooper.idleMainLooper()
        assertFalse(dialog.isShowing)
    }

    /** J8 with J7: the session's idle warning shows on the main screen; Continue keeps the user signed in past the time-out. */
    @Test
    fun theIdleWarningOnTheMainScreenKeepsTheSessionWhenContinued() {
        logIn()
        sessionManager.setUserResponse(GsonProvider.gson.fromJson("""{"User": {"id": "ana"}}""", UserResponse::class.java))
        mainScreen()
        val service = Robolectric.buildService(SessionService::class.java).create().get()

        // The user leaves the screen alone for 14 minutes.
        app.appComponent.localStore.storeLong("user_interaction_time", System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(14))
        ShadowLooper.idleMainLooper(14, TimeUnit.MINUTES)
        val warning = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(warning.isShowing)
        tap(warning.getButton(DialogInterface.BUTTON_POSITIVE))
        ShadowLooper.idleMainLooper()
        assertFalse(warning.isShowing)

        // The answer reaches the session service as the system delivers it, and restarts its clock.
        var started = shadowOf(app).nextStartedService
        while (started != null) { service.onStartCommand(started, 0, 2); started = shadowOf(app).nextStartedService }
        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES)
        assertTrue(sessionManager.isLoggedIn())
    }
}
