/*
 * Calls the app's Cordova plugins the way a page does. Each test looks up a plugin by its service
 * name in the DEFAULT web view's plugin manager and sends it an action with arguments. It then
 * checks the results that arrive on the action's callback, together with any activities, dialogs,
 * files, log lines or backend requests the action causes. Most tests use a CordovaViewActivity
 * opened on a page of the local backend. Tests for plugins that need the main screen use a lazily
 * built MainActivity with a springboard session instead. Both screens are built lazily, so a test
 * can first set the session, permissions, installed apps or device features they read.
 */
package com.galratra.android.plugins

import com.galratra.android.tap
import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.net.Uri
import android.nfc.NfcAdapter
import android.provider.MediaStore
import com.galratra.android.ui.ADPCropImageActivity
import androidx.core.content.FileProvider
import app.deeplink.GsonProvider
import app.util.Utils
import com.galratra.android.models.journey.ServerSession
import com.galratra.android.nfc.NfcHandler
import com.galratra.android.notificationcenter.dataentities.Category
import com.galratra.android.notificationcenter.dataentities.Group
import com.galratra.android.notificationcenter.dataentities.Target
import com.galratra.android.ui.MainActivity
import com.welnolor.mobilechat.ADPChat
import com.google.gson.Gson
import com.pelleza.link.result.LinkResultHandler
import com.renvilio.sdk.android.ux.activity.IngoSdkActivity
import ingo.IngoManager
import com.galratra.android.qr.ui.QrActivity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.lifecycle.ProcessLifecycleOwner
import com.galratra.android.GalraTraApplication
import com.galratra.android.R
import com.galratra.android.StartApplication
import com.galratra.android.cache.CacheNames
import com.galratra.android.models.user.UserResponse
import com.galratra.android.pdfviewer.ui.PdfActivity
import com.galratra.android.ui.CordovaViewActivity
import com.galratra.android.ui.WebPageActivity
import com.galratra.android.ui.WizardingCordovaViewActivity
import java.io.File
import java.time.Duration
import org.apache.cordova.CordovaPlugin
import org.apache.cordova.PluginResult
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

/**
 * J11: a page calls the plugins' actions through the Cordova bridge and gets its callback; the
 * plugins are the ones that WebViewModule and config.xml register in the web page's view.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApplication::class)
class PluginActionsTest {
    private val app = RuntimeEnvironment.getApplication() as GalraTraApplication
    /**
     * The backend is read through a getter on each use, because StartApplication keeps it on its
     * companion rather than on this test instance.
     */
    private val backend get() = StartApplication.backend
    /**
     * The screen is built lazily on first use, so any session or device setup a test makes earlier
     * is in place when setup runs. The URL extra points the page at the local backend.
     */
    private val controller by lazy {
        Robolectric.buildActivity(CordovaViewActivity::class.java,
            Intent(app, CordovaViewActivity::class.java).putExtra("URL", "http://localhost/page.html")).setup()
    }
    private val activity get() = controller.get()

    /** FileProvider keeps each authority's folders for the process; every test has a data folder of its own. */
    @Before
    fun forgetFileProviderFolders() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /** The plugin registered under [service] in the page's view, once the screen has made it. */
    private fun plugin(service: String): CordovaPlugin {
        // webViews is filled after the activity's setup, so the lookup waits until the DEFAULT
        // view exists; getValue would throw before then.
        waitFor { activity.webViews.containsKey("DEFAULT") }
        return activity.webViews.getValue("DEFAULT").pluginManager.getPlugin(service)
    }

    private fun waitFor(done: () -> Boolean) = com.galratra.android.Start.waitFor { done() }

    /** Room refuses the main thread. */
    private fun <T> offMain(block: () -> T): T = java.util.concurrent.Executors.newSingleThreadExecutor().submit(block).get()

    /**
     * A result's message can be a plain string or some other form. text prefers strMessage and
     * falls back to message, so both kinds compare as text.
     */
    private val PluginResult.text: String get() = strMessage ?: message
    /**
     * The result's status is read as an int, so the expected statuses are kept as the ordinals of
     * Cordova's status enum.
     */
    private val OK = PluginResult.Status.OK.ordinal
    private val ERROR = PluginResult.Status.ERROR.ordinal
    private val INVALID = PluginResult.Status.INVALID_ACTION.ordinal

    /**
     * Sets a user response that carries only an id. This is enough for the settings tests, which
     * expect settings to be kept per user.
     */
    private fun signIn(userId: String) =
        app.appComponent.sessionManager.setUserResponse(app.appComponent.gson.fromJson("""{"User": {"id": "$userId"}}""", UserResponse::class.java))

    @Test
    fun smsSendOpensTheMessageToAllRecipientsThroughTheAnnotatedAction() {
        // Two numbers in a JSON array become one smsto URI, joined by a comma in the given order,
        // and the text goes in the sms_body extra.
        val results = plugin("SMS").call("send", JSONArray(listOf("5551234", "5555678")), "See you at 9").await()

        assertEquals(OK, results.single().status)
        val sent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, sent.action)
        assertEquals("smsto:5551234,5555678", sent.dataString)
        assertEquals("See you at 9", sent.getStringExtra("sms_body"))
    }

    @Test
    fun memoryStoreGivesBackWhatThePagePutUntilItIsDeleted() {
        val store = plugin("MemoryStore")

        // put takes a key, a JSON value and the number 60. get then answers the value as JSON
        // text.
        store.call("put", "profile", JSONObject(mapOf("name" to "Ann")), 60).await()
        val got = store.call("get", "profile").await()

        assertEquals("""{"name":"Ann"}""", got.single().message)
        // delete answers the value it removed. A second delete finds nothing, which shows that the
        // first delete really removed it.
        assertEquals("""{"name":"Ann"}""", store.call("delete", "profile").await().single().message)
        assertEquals("No value found for the given key!", store.call("delete", "profile").await().single().text)
    }

    /**
     * Builds the REST plugin's request with baseURL and URI as separate fields; the method
     * defaults to GET.
     */
    private fun restRequest(uri: String, method: String = "GET") = JSONObject().put("RESTRequest",
        JSONObject().put("baseURL", "http://localhost").put("URI", uri).put("method", method))

    /**
     * Counts the recorded requests whose request line contains path. The backend lives on the
     * application, so tests subtract a count taken beforehand.
     */
    private fun asked(path: String) = backend.requests.count { it.requestLine.contains(path) }

    @Test
    fun restInvokeAsksOnceForTwoPagesWaitingOnTheSameGetAndAnswersTheNextFromItsCache() {
        backend.media["/plugins/hours.json"] = """{"hours":40}""".toByteArray()
        val rest = plugin("REST")
        val before = asked("/plugins/hours.json")

        // Both calls go out before either is awaited, so the second GET can arrive while the first
        // is still running. A single server hit afterwards shows they shared one request.
        val first = rest.call("invoke", restRequest("/plugins/hours.json"))
        val second = rest.call("invoke", restRequest("/plugins/hours.json"))
        for (answer in listOf(first.await().single(), second.await().single())) {
            assertEquals(OK, answer.status)
            val response = JSONObject(answer.message).getJSONObject("RESTResponse")
            assertEquals(200, response.getInt("status"))
            assertEquals("""{"hours":40}""", response.getString("body"))
        }
        assertEquals(1, asked("/plugins/hours.json") - before)

        // A third GET made after both answers is served from the cache: the server count stays at
        // 1.
        val cached = rest.call("invoke", restRequest("/plugins/hours.json")).await().single()
        assertEquals("""{"hours":40}""", JSONObject(cached.message).getJSONObject("RESTResponse").getString("body"))
        assertEquals(1, asked("/plugins/hours.json") - before)

        // Any other method clears the cache: the next GET goes to the server again.
        rest.call("invoke", restRequest("/plugins/other.json", "POST")).await()
        rest.call("invoke", restRequest("/plugins/hours.json")).await()
        // The count is 2: the first shared request, plus this GET made after the POST cleared the
        // cache.
        assertEquals(2, asked("/plugins/hours.json") - before)
    }

    @Test
    fun restInvokeHandsTheServersErrorStatusToThePageAndRefusesOtherActions() {
        val rest = plugin("REST")

        // The backend has no media for this path and answers 404. The plugin passes that status
        // inside RESTResponse and marks the result ERROR instead of OK.
        val missing = rest.call("invoke", restRequest("/plugins/missing.json")).await().single()
        assertEquals(ERROR, missing.status)
        assertEquals(404, JSONObject(missing.message).getJSONObject("RESTResponse").getInt("status"))

        // An action name the REST plugin does not know gets INVALID_ACTION rather than ERROR.
        assertEquals(INVALID, rest.call("fetch", restRequest("/plugins/missing.json")).await().single().status)
    }

    @Test
    fun actionPluginOpensWebPagesCordovaPagesVideosAndPdfs() {
        val action = plugin("Action")
        val shadow = shadowOf(activity)

        val web = action.call("processAction", JSONObject("""{"OpenWebPageAction": {"WebPage": {"URI": "/help.html",
            "baseURL": "http://localhost"}, "View": {"title": "Help"}}}""")).await()
        assertEquals(OK, web.single().status)
        val page = shadow.nextStartedActivity
        assertEquals(WebPageActivity::class.java.name, page.component?.className)
        assertEquals("http://localhost/help.html", page.getStringExtra("url"))
        assertEquals("Help", page.getStringExtra("title"))

        val cordovaPage = action.call("processAction", JSONObject("""{"OpenCordovaPageAction": {"WebPage": {"URI": "/app/index.html",
            "baseURL": "http://localhost"}, "View": {"title": "App"}}}""")).await()
        assertEquals(OK, cordovaPage.single().status)
        val opened = shadow.nextStartedActivity
        assertEquals(CordovaViewActivity::class.java.name, opened.component?.className)
        assertEquals("http://localhost/app/index.html", opened.getStringExtra("URL"))

        // The YouTube video id goes into the query of a bundled asset template, which opens full
        // screen.
        val video = action.call("processAction", JSONObject("""{"OpenVideoAction": {"videos": [{"deliveryMethod": "YouTube", "uri": "abc123"}]}}""")).await()
        assertEquals(OK, video.single().status)
        val player = shadow.nextStartedActivity
        assertEquals("file:///android_asset/youtube_template.html?videoId=abc123", player.getStringExtra("url"))
        assertTrue(player.getBooleanExtra("fullscreen", false))

        // A URI ending in .pdf, with no baseURL, opens PdfActivity instead of a web page. Its
        // start may come after the callback, so the test waits for it.
        val pdf = action.call("processAction", JSONObject("""{"OpenWebPageAction": {"WebPage": {"URI": "http://localhost/docs/w2.pdf"},
            "View": {"title": "W-2"}}}""")).await()
        assertEquals(OK, pdf.single().status)
        waitFor { shadow.peekNextStartedActivity() != null }
        assertEquals(PdfActivity::class.java.name, shadow.nextStartedActivity.component?.className)
    }

    @Test
    fun actionPluginOpensACordovaPageWithItsWizardOverIt() {
        // With wizardMeta set, the page opens in WizardingCordovaViewActivity. userIDCheck's
        // notAvailableDest is passed on as the NotAvailableDest extra.
        val answer = plugin("Action").call("processAction", JSONObject("""{"OpenCordovaPageAction": {"WebPage": {"URI": "/setup/index.html",
            "baseURL": "http://localhost"}, "View": {"wizardMeta": "wizardUserSetup.json", "userIDCheck": {"availableDest": "FingerprintEnable",
            "notAvailableDest": "Registration"}}}}""")).await().single()
        assertEquals(OK, answer.status)
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(WizardingCordovaViewActivity::class.java.name, opened.component?.className)
        assertEquals("Registration", opened.getStringExtra("NotAvailableDest"))

        // Building the wizard screen from that same intent loads the named wizard metadata, whose
        // Registration target carries the URL checked next.
        val wizard = Robolectric.buildActivity(WizardingCordovaViewActivity::class.java, opened).setup().get()
        assertEquals("https://signup.corp.example/register?prc=app", wizard.getWizardFlow().getTarget("Registration")!!.url)
    }

    @Test
    fun actionPluginAnswersAnErrorForAnUnknownActionObjectAndRefusesOtherActions() {
        val action = plugin("Action")

        // An object whose only key names no known action answers ERROR. An unknown plugin action
        // name answers INVALID_ACTION instead.
        assertEquals(ERROR, action.call("processAction", JSONObject("""{"FlyAction": {}}""")).await().single().status)
        assertEquals(INVALID, action.call("runAction", JSONObject()).await().single().status)
    }

    @Test
    fun actionAndRestPluginsTakeAScreenClosedWithoutResultData() {
        // A cancelled result with null data must neither throw nor start another screen.
        plugin("Action").onActivityResult(1111, Activity.RESULT_CANCELED, null)
        plugin("REST").onActivityResult(2222, Activity.RESULT_CANCELED, null)
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }

    /** An app on the device with a launcher screen. */
    private fun installApp(launcher: ComponentName) = shadowOf(app.packageManager).apply {
        // Robolectric's package manager needs the package, its activity and a MAIN/LAUNCHER filter
        // before a launch intent for that package resolves to launcher.
        installPackage(PackageInfo().apply {
            packageName = launcher.packageName
            applicationInfo = ApplicationInfo().apply { packageName = launcher.packageName }
        })
        addActivityIfNotPresent(launcher)
        addIntentFilterForActivity(launcher, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }

    @Test
    fun companionAppTellsWhetherAnAppIsInstalledAndLaunchesOrInstallsIt() {
        val launcher = ComponentName("com.example.pay", "com.example.pay.Main")
        installApp(launcher)
        val companion = plugin("CompanionApp")

        // isInstalled answers the text true or false in the message, not through the result's
        // status.
        fun installed(name: String) = companion.call("isInstalled",
            JSONObject().put("CompanionAppParameters", JSONObject().put("Android_Package_Name", name))).await().single()
        assertEquals("true", installed("com.example.pay").message)
        assertEquals("false", installed("com.example.none").message)

        // launchExternalApp starts the installed package's launcher screen. installExternalApp
        // opens the Google Play details page for androidStoreID.
        val launch = companion.call("launchExternalApp",
            JSONObject().put("CompanionAppParameters", JSONObject().put("androidAppID", "com.example.pay"))).await()
        assertEquals(OK, launch.single().status)
        assertEquals(launcher, shadowOf(activity).nextStartedActivity.component)

        val install = companion.call("installExternalApp",
            JSONObject().put("CompanionAppParameters", JSONObject().put("androidStoreID", "com.example.none"))).await()
        assertEquals(OK, install.single().status)
        assertEquals("https://play.google.com/store/apps/details?id=com.example.none", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun companionAppRefusesALaunchWithoutAnAppIdAndAnUnknownAction() {
        val companion = plugin("CompanionApp")

        // A launch without androidAppID answers ERROR. This plugin also answers an unknown action
        // with ERROR rather than INVALID_ACTION.
        val launch = companion.call("launchExternalApp", JSONObject().put("CompanionAppParameters", JSONObject())).await().single()
        assertEquals(ERROR, launch.status)
        assertEquals(ERROR, companion.call("teleport", JSONObject()).await().single().status)
    }

    @Test
    fun cacheGivesBackWhatThePagePutUntilItIsDeleted() {
        // The sign-in opens the user's session cache, as AuthAppActivity does.
        app.appComponent.pageCache.setup(CacheNames.sessionCacheName("A1"), "A1", "k", null)
        val cache = plugin("Cache")

        // putCache takes a key, a JSON value, the number 60 and a flag. The same flag is passed to
        // getCache and deleteCache.
        val put = cache.call("putCache", "rates", JSONObject().put("usd", 1), 60, true).await().single()
        assertEquals(OK, put.status)
        assertEquals("""{"usd":1}""", cache.call("getCache", "rates", true).await().single().message)

        cache.call("deleteCache", "rates", true).await()
        // After deleteCache, the key reads back as an empty string.
        assertEquals("", cache.call("getCache", "rates", true).await().single().text)
    }

    @Test
    fun cacheRefusesAnEntryWithoutAnObject() {
        // A putCache with only a key and no object answers ERROR.
        assertEquals(ERROR, plugin("Cache").call("putCache", "rates").await().single().status)
    }

    @Test
    fun settingsStoreKeepsEachUsersSettingsWhereTheContainerPluginReadsThem() {
        signIn("ana")
        val settings = plugin("SettingsStore")
        val container = plugin("Container")

        // A value set through SettingsStore is read back by the Container plugin, so both plugins
        // reach the same settings for the signed-in user.
        assertEquals(OK, settings.call("setSettings", "theme", "dark").await().single().status)
        assertEquals("dark", container.call("getSettings", "theme").await().single().text)
        assertEquals("dark", settings.call("getSettings", "theme").await().single().text)

        assertEquals(OK, settings.call("deleteSettings", "theme").await().single().status)
        val gone = settings.call("getSettings", "theme").await().single()
        // Once the setting is deleted, reading it answers ERROR with the message 0.
        assertEquals(ERROR, gone.status)
        assertEquals("0", gone.message)
        // handled is false because the plugin did not take an action it does not know.
        assertFalse(settings.call("moveSettings", "theme").handled!!)
    }

    @Test
    fun aBooleanSettingReadsBackThroughTheSettingsStoreAndTheContainer() {
        signIn("ana")
        val settings = plugin("SettingsStore")

        // A boolean setting reads back as the text true through both plugins.
        assertEquals(OK, settings.call("setSettings", "saveUserIdFlag", true).await().single().status)
        assertEquals("true", settings.call("getSettings", "saveUserIdFlag").await().single().text)
        assertEquals("true", plugin("Container").call("getSettings", "saveUserIdFlag").await().single().text)
    }

    @Test
    fun containerSetsThePagesBackgroundAndRefusesABadOne() {
        val container = plugin("Container")

        // An empty image path with a hex color sets the web view's background; the expected int is
        // 0x336699 with full alpha added.
        assertEquals(OK, container.call("setBackground", "", "#336699").await().single().status)
        val view = activity.webViews.getValue("DEFAULT").view as WebView
        assertEquals(0xFF336699.toInt(), shadowOf(view).backgroundColor)

        // An image path with no file behind it and no color answers ERROR.
        assertEquals(ERROR, container.call("setBackground", "www/img/none.png", "").await().single().status)
    }

    @Test
    fun authSavesTheUserIdThePageGivesAndForgetsItOnDelete() {
        val auth = plugin("Auth")

        // The saved id reads back upper-cased, so jdoe becomes JDOE. getUser answers an empty
        // object because no user response was set.
        assertEquals(OK, auth.call("saveUserID", "jdoe").await().single().status)
        assertEquals("JDOE", auth.call("getUserID").await().single().text)
        assertEquals("{}", auth.call("getUser").await().single().message)
        // The extra arguments ask getUserID for a JSON answer, which still contains the saved id.
        val detailed = JSONObject(auth.call("getUserID", "x", true).await().single().message)
        assertTrue(detailed.toString(), detailed.toString().contains("JDOE"))

        assertEquals(OK, auth.call("deleteUserID").await().single().status)
        // After deleteUserID, getUserID answers the word deleted instead of an error.
        assertEquals("deleted", auth.call("getUserID").await().single().text)
        val unknown = auth.call("forgetEverything")
        assertFalse(unknown.handled!!)
        assertEquals(INVALID, unknown.await().single().status)
    }

    @Test
    fun analyticsKeepsThePendoSetupForASavedUser() {
        val store = app.appComponent.localStore
        // The saved-user flag is on before the call. The analytics setup arguments then end up in
        // the local store under dalnolio_saved_init_data, written after the callback, so the test
        // waits for them.
        store.storeBoolean("saveUserIdFlag", true)

        val answer = plugin("Analytics").call("setAnalyticsForDalnolio", "acct-1", JSONObject().put("role", "manager"),
            "visitor-1", JSONObject().put("plan", "gold")).await().single()
        assertEquals(OK, answer.status)
        waitFor { store.getString("dalnolio_saved_init_data", null) != null }
        val saved = store.getString("dalnolio_saved_init_data", null).orEmpty()
        assertTrue(saved, saved.contains("acct-1") && saved.contains("gold") && saved.contains("manager"))

        val unknown = plugin("Analytics").call("trackEverything")
        assertFalse(unknown.handled!!)
        assertEquals(INVALID, unknown.await().single().status)
    }

    /**
     * Depth-first search for the first TextView whose text equals text; answers null if none
     * matches.
     */
    private fun find(view: View, text: String): View? = if ((view as? TextView)?.text == text) view
        else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it), text) } }

    @Test
    fun uiComponentsShowTheActionMenuAndAnswerTheChosenKey() {
        val ui = plugin("UIComponents")
        assertEquals(OK, ui.call("isDateComponentAvailable").await().single().status)

        // The callback stays open until an entry is chosen. Tapping Reject answers the entry's
        // key, reject, not its label.
        val menu = ui.call("showActionMenu", JSONObject("""{"title": "Timecard", "actions": [{"key": "approve", "value": "Approve"},
            {"key": "reject", "value": "Reject"}]}"""))
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue(find(sheet, "Timecard") != null)
        tap(find(sheet, "Reject")!!)
        assertEquals("reject", menu.await().single().text)

        // A menu with no actions answers ERROR.
        val empty = ui.call("showActionMenu", JSONObject().put("actions", JSONArray())).await().single()
        assertEquals(ERROR, empty.status)
    }

    @Test
    fun viewPluginHidesAndShowsTheNavigationBar() {
        val view = plugin("View")
        val toolbar: View = activity.findViewById<View>(R.id.cordovaViewActivityToolbar)!!

        // The first argument sets visibility: false hides the toolbar with GONE, and true shows it
        // again.
        assertEquals(OK, view.call("setNavigationBarMode", false, false).await().single().status)
        assertEquals(View.GONE, toolbar.visibility)
        assertEquals(OK, view.call("setNavigationBarMode", true, false).await().single().status)
        assertEquals(View.VISIBLE, toolbar.visibility)
        assertTrue(JSONObject(view.call("getViewState").await().single().message).has("foreground"))
    }

    @Test
    fun eventPluginTellsTheSubscribedPageWhenTheAppGoesToTheBackgroundAndBack() {
        // The first await takes the subscribe call's own answer. The events arrive later on the
        // same callback.
        val subscription = plugin("Event").call("subscribe")
        subscription.await()
        val handler = app.appComponent.lifecycleHandler

        handler.onPause(ProcessLifecycleOwner.get())
        handler.onResume(ProcessLifecycleOwner.get())

        // await(3) gathers three results from the callback. Dropping the subscribe answer leaves
        // the pause and resume events in the order they happened.
        val events = subscription.await(3).drop(1).map { JSONObject(it.message).getString("event") }
        assertEquals(listOf("pause", "resume"), events)
        assertEquals(OK, plugin("Event").call("getNetworkStatus").await().single().status)
    }

    @Test
    fun mapPluginChecksTheDevicesLocationAgainstTheWorkLocationsFences() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val locations = app.getSystemService(LocationManager::class.java)
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // 0.0005 degrees of latitude is about 55 m north of the fence's center, well inside its
        // 200 m range.
        shadowOf(locations).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 40.0005; longitude = -74.0; accuracy = 5f; time = System.currentTimeMillis()
        })
        val map = plugin("Map")

        val mapData = JSONObject("""{"title": "Sites", "annotations": [{"locationID": "W1", "locationName": "Plant",
            "latitude": "40.0", "longitude": "-74.0", "geoFenceRangeValue": "200", "geoFenceRangeUnit": "meters"}]}""")
        assertEquals(OK, map.call("setMapData", mapData).await().single().status)
        assertEquals("Plant", JSONObject(map.call("getMapData").await().single().message)
            .getJSONArray("annotations").getJSONObject(0).getString("locationName"))

        val boundary = JSONObject(map.call("checkBoundary").await().single().message)
        assertEquals("W1", boundary.getString("boundaryId"))
        assertTrue(boundary.getBoolean("isUserInBoundary"))

        map.call("clearMapData").await()
        // Once clearMapData has run, getMapData answers the text No map data.
        assertEquals("No map data", map.call("getMapData").await().single().text)
    }

    @Test
    fun locationServicesAnswerTheDevicesLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val locations = app.getSystemService(LocationManager::class.java)
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locations).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 51.5; longitude = -0.12; accuracy = 5f; time = System.currentTimeMillis()
        })
        val location = plugin("LocationServices")

        assertTrue(JSONObject(location.call("checkGeolocationStatus").await().single().message).getBoolean("permissionGranted"))
        val here = JSONObject(location.call("getCurrentLocation").await().single().message)
        // Coordinates are compared with a tolerance of 1e-6 degrees.
        assertEquals(51.5, here.getDouble("latitude"), 1e-6)
        assertEquals(-0.12, here.getDouble("longitude"), 1e-6)
    }

    @Test
    fun fileManagementReadsAFileAsADataUriAndUploadsFilesToTheServer() {
        val file = File(app.cacheDir, "note.txt").apply { writeText("hello") }
        val files = plugin("FileManagement")

        val data = files.call("getFile", JSONObject().put("filePath", "file://" + file.absolutePath)).await().single()
        // Five bytes of hello encode in Base64 as aGVsbG8=. The check leaves open the MIME type
        // that sits between data: and ;base64.
        assertTrue(data.text, data.text.startsWith("data:") && data.text.endsWith(";base64,aGVsbG8="))
        // A request with no filePath answers this message instead of reading anything.
        assertEquals("File path cannot be blank!", files.call("getFile", JSONObject()).await().single().text)

        // The backend records the upload's parts in order: a json part first, then one part per
        // file, named by the entry's name field. The size of 5 matches both fileSize and the five
        // bytes of hello.
        val upload = files.call("uploadFiles", JSONObject().put("uploadURI", "http://localhost/docs/upload")
            .put("eventsObject", JSONObject().put("base64Encode", false).put("docType", "receipt"))
            .put("fileArray", JSONArray().put(JSONObject().put("fileName", "note.txt")
                .put("filePath", "file://" + file.absolutePath).put("fileSize", 5).put("name", "receipt")))).await().single()
        assertEquals(upload.text, OK, upload.status)
        val parts = backend.uploads.getValue("/docs/upload")
        assertEquals("json", parts.getJSONObject(0).getString("name"))
        assertEquals("receipt", parts.getJSONObject(1).getString("name"))
        assertEquals("note.txt", parts.getJSONObject(1).getString("fileName"))
        assertEquals(5, parts.getJSONObject(1).getInt("size"))

        // An upload with no fileArray answers ERROR.
        assertEquals(ERROR, files.call("uploadFiles", JSONObject().put("uploadURI", "http://localhost/docs/upload")).await().single().status)
    }

    @Test
    fun configXmlJoinsTheSelraTorPluginWhichOpensTheOfflinePunchPage() {
        // This plugin is registered by config.xml, not by WebViewModule. init and isAvailable
        // answer OK, punch is not handled, and showDialog opens another CordovaViewActivity.
        val selraTor = plugin("SelraTor")

        assertEquals(OK, selraTor.call("init").await().single().status)
        assertEquals(OK, selraTor.call("isAvailable").await().single().status)
        assertFalse(selraTor.call("punch").handled!!)

        selraTor.call("showDialog")
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(CordovaViewActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun wizardPluginRefusesToNavigateOutsideAWizard() {
        // The wizard plugin needs its activity to implement the wizard type; a plain
        // CordovaViewActivity gets this message.
        val answer = plugin("Wizard").call("navigateToDest", "", "login", JSONObject()).await().single()
        assertEquals("Activity does not implement Wizardry", answer.text)
        assertFalse(plugin("Wizard").call("flyTo").handled!!)
    }

    @Test
    fun companionAppRefusesBankLinkingWithoutATokenOrWhileItsFeatureIsOff() {
        val companion = plugin("CompanionApp")

        // An empty token and a switched-off feature are refused with different error_code values
        // in the JSON message.
        val noToken = companion.call("launchPlaid", JSONObject().put("plaid_token", "")).await().single()
        assertEquals(8101, JSONObject(noToken.message).getInt("error_code"))
        val off = companion.call("launchPlaid", JSONObject().put("plaid_token", "link-sandbox-1")).await().single()
        assertEquals(8104, JSONObject(off.message).getInt("error_code"))
    }

    @Test
    fun companionAppHandsTheBankLinksResultToThePage() {
        // This session enables the bank-link bridge's feature flag. Without it, the same call
        // gives the feature-off error of the previous test.
        app.appComponent.sessionManager.setServerSession(Gson().fromJson("""{"myAdpFeatureFlags": {"featureFlags": [{"flags": [
            {"flagName": "platform-companionapp-launchplaid-webmobilebridge", "flagStatus": "enabled"}]}]}}""", ServerSession::class.java))
        val linking = plugin("CompanionApp").call("launchPlaid", JSONObject().put("plaid_token", "link-sandbox-1"))
        waitFor { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val link = shadowOf(activity).nextStartedActivityForResult
        // The result carries the public token extra, which the plugin hands to the page as
        // publicToken.
        shadowOf(activity).receiveResult(link.intent, Activity.RESULT_OK, Intent().putExtra(LinkResultHandler.EXTRA_PUBLIC_TOKEN, "public-1"))
        assertEquals("public-1", JSONObject(linking.await().single().message).getString("publicToken"))
    }

    @Test
    fun fileManagementHandsThePageTheFileChosenInTheSystemPicker() {
        // The file sits in a subfolder of the cache dir so that FileProvider can hand out a
        // content URI for it.
        val picked = File(app.cacheDir, "picked/payslip.txt").apply { parentFile!!.mkdirs(); writeText("net 100") }
        val files = plugin("FileManagement")

        val choice = files.call("selectFiles", JSONObject().put("featureID", "docs").put("fileTypeFilterArr", JSONArray().put("txt")))
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The picker dialog lists sources. The documents label sits inside a clickable parent, so
        // the parent is tapped, which starts the system chooser.
        tap((find(ShadowDialog.getLatestDialog().window!!.decorView, activity.getString(R.string.documents))!!.parent as View))
        val chooser = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.action)

        // The chooser answers a content URI. The plugin answers its size, 7 for the bytes of net
        // 100, and a filePath that still reads the same content.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK,
            Intent().setData(FileProvider.getUriForFile(app, "com.galratra.android.fileprovider", picked)))
        val chosen = JSONArray(choice.await().single().message).getJSONObject(0)
        assertEquals(7, chosen.getLong("fileSize"))
        assertTrue(chosen.toString(), chosen.getString("fileName").endsWith(".txt"))
        assertEquals("net 100", app.contentResolver.openInputStream(Uri.parse(chosen.getString("filePath")))!!.reader().readText())
    }

    @Test
    fun aPluginAnswersAnErrorWhenTheUserDeniesItsPermissionOnce() {
        // The device has a camera, but no permission has been granted, so launchCamera has to ask
        // for it.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)

        val photo = plugin("FileManagement").call("launchCamera", JSONObject().put("featureID", "docs"))
        waitFor { shadowOf(activity).lastRequestedPermission != null }
        val asked = shadowOf(activity).lastRequestedPermission
        // Denied once: the system would still show its rationale, so it is not denied for good.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true)
        // Delivering the denial to the activity completes the pending call with ERROR.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(ERROR, photo.await().single().status)
    }

    @Test
    fun ocrAnswersThatNoCameraCanReadTheCheck() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)

        // Camera permission is granted, but no camera feature or app is set up. The plugin answers
        // ERROR with a status code inside the message.
        val answer = plugin("OCR").call("getBankRouting", JSONObject().put("countryCode", "US")).await().single()
        assertEquals(ERROR, answer.status)
        assertEquals("001", JSONObject(answer.message).getJSONObject("status").getString("code"))
    }

    @Test
    fun extensionMarksAndDeletesTheUsersNotifications() {
        // The session's userID is what the Extension plugin uses to pick the user's notifications,
        // stored below under Utils.sha256 of that same id.
        app.appComponent.sessionManager.setServerSession(Gson().fromJson(
            """{"apiServerURL": "http://localhost", "associateOID": "A1", "orgOID": "O1", "encKey": "k", "userID": "ana"}""", ServerSession::class.java))
        val notifications = app.appComponent.notificationCenter
        // The target, group and category go in before the notification, as in the repository test,
        // because it is saved against the category's name.
        offMain {
            val db = app.appComponent.adpDatabase
            val targetId = db.getTargetDao().insertTarget(Target(null, "NotificationCenter", "h"))
            val groupId = db.getGroupDao().insertGroup(
                Group(null, 1, targetId, "timeoff", "Time off", "TB_timeoff", "", "", "icon", "icon", "", "list", 0, 0))
            db.getCategoryDao().insertCategory(Category(null, groupId, "timeoffRequest"))
            notifications.addNotification(notificationId = "m1", title = "Request", body = "Approved",
                categoryName = "timeoffRequest", userIdHash = Utils.sha256("ana"), data = "{}")
        }
        val extension = plugin("Extension")

        // Marking m1 read clears the user's unread count. An unknown id, m9, answers ERROR.
        assertEquals(OK, extension.call("markAsReadNotification", false, "m1").await().single().status)
        assertEquals(0, offMain { notifications.getUnreadCount("ana") })
        assertEquals(ERROR, extension.call("markAsReadNotification", false, "m9").await().single().status)
        assertTrue(JSONObject(extension.call("getNotifications").await().single().message).has("notifications"))
        // The action x succeeds once for m1 and then answers ERROR, since the first call removed
        // it. y is not an action and answers INVALID_ACTION.
        assertEquals(OK, extension.call("x", false, "m1").await().single().status)
        assertEquals(ERROR, extension.call("x", false, "m1").await().single().status)
        assertEquals(INVALID, extension.call("y").await().single().status)
    }

    @Test
    fun paycardRefusesToOpenTheCheckCashingSdkWithoutItsTwoArguments() {
        // openIngo needs two arguments, so one argument answers this message; closeIngo is not an
        // action at all.
        val answer = plugin("Paycard").call("openIngo", "cust-1").await().single()
        assertEquals("Invalid arguments passed to plugin!", answer.text)
        assertEquals(INVALID, plugin("Paycard").call("closeIngo").await().single().status)
    }

    @Test
    fun nfcIsUnavailableOutsideTheMainScreen() {
        // Outside the main screen the NFC plugin answers that NFC is not available.
        assertEquals("NFC is not available", plugin("NFC").call("read", "Hold to the tag").await().single().text)
    }

    /** More springboard items of the main screen's session, as JSON after a comma. */
    private var moreItems = ""

    /** The main screen, signed in with a session whose springboard opens one mini-app. */
    private val mainController by lazy {
        // The backend serves the mini-app bundle at the URL the springboard item below points to.
        backend.bundles["/public/mini-apps/m1/pay.maff"] = mapOf("pay/index.html" to "<html>pay</html>")
        // moreItems is spliced into the springboard's items array before parsing. A test must
        // therefore set it before its first use of mainController.
        app.appComponent.sessionManager.setServerSession(GsonProvider.gson.fromJson("""{"apiServerURL": "http://localhost/api",
            "miniAppServerURL": "http://localhost", "associateOID": "A1", "orgOID": "O1", "encKey": "k", "userID": "ana",
            "headers": [], "links": [], "cordovaAllowedHosts": {}, "interceptionRules": {},
            "SpringboardJourney": {"deeplinks": [], "SpringboardController": {"_comments": "", "identifier": "ROOT", "model": {},
            "controlsToDisplay": [{"SpringboardControl": {"_comments": "", "identifier": "SB", "onSelectionChangeItemPropertyValues": [],
            "items": [{"SpringboardItem": {"identifier": "PAY", "title": "Pay", "title_token": "",
            "controllerToInvoke": {"MiniAppController": {"_comments": "", "identifier": "PAY", "model": {}, "deeplink": "", "title": "Pay",
            "title_token": "", "miniApp": {"url": "/public/mini-apps/m1/pay.maff"}}}}}$moreItems]}}]}}}""", ServerSession::class.java))
        // Built once per test; later lookups reuse the same MainActivity.
        Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup()
    }
    private val mainScreen get() = mainController.get()

    private fun mainPlugin(service: String): CordovaPlugin {
        // The main screen creates its DEFAULT web view asynchronously too, so plugin lookups wait
        // for it.
        waitFor { mainScreen.webViews.containsKey("DEFAULT") }
        return mainScreen.webViews.getValue("DEFAULT").pluginManager.getPlugin(service)
    }

    /** The next activity the main screen started of [type], passing over the others. */
    private fun started(type: Class<*>): Intent {
        // Takes started intents in order, skipping any of another class. It fails once none are
        // left, so an expected screen that never starts does not hang the test.
        waitFor { shadowOf(mainScreen).peekNextStartedActivity() != null }
        while (true) {
            val next = shadowOf(mainScreen).nextStartedActivity ?: throw AssertionError("no ${type.simpleName} started")
            if (next.component?.className == type.name) return next
        }
    }

    @Test
    fun qrPluginShowsAValueAsACodeAndReadsOneWithTheScanner() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val qr = mainPlugin("QRCode")

        // write opens QrActivity with the write action and the value to show. The call is not
        // awaited here.
        qr.call("write", JSONObject().put("value", "BADGE-7"))
        val shown = started(QrActivity::class.java)
        assertEquals("write", shown.getStringExtra("action"))
        assertEquals("BADGE-7", shown.getStringExtra("value"))

        val scan = qr.call("read", JSONObject().put("displayText", "Scan the badge"))
        val scanner = started(QrActivity::class.java)
        assertEquals("Scan the badge", scanner.getStringExtra("displayText"))
        // The scanner's text extra is answered to the page as value.
        shadowOf(mainScreen).receiveResult(scanner, Activity.RESULT_OK, Intent().putExtra("text", "BADGE-9"))
        assertEquals("BADGE-9", JSONObject(scan.await().single().message).getString("value"))
    }

    @Test
    fun paycardOpensTheCheckCashingSdkFromTheMainScreen() {
        // The check-cashing SDK's own permissions are granted up front, so openIngo goes straight
        // to its screen.
        shadowOf(app).grantPermissions(*IngoManager.getPermissions())

        val answer = mainPlugin("Paycard").call("openIngo", "cust-1", "token-1").await().single()
        assertEquals("Launched Ingo SDK", answer.text)
        val sdk = started(IngoSdkActivity::class.java)
        assertEquals("cust-1", sdk.getStringExtra("customerIdentifier"))
        assertEquals("token-1", sdk.getStringExtra("sdkAuthorizationToken"))
    }

    @Test
    fun nfcReadAnswersTheUriOfTheTagTheMainScreenDiscovers() {
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        val nfc = mainPlugin("NFC")
        // The adapter is enabled only after the plugin exists, so the read starts with NFC on.
        shadowOf(NfcAdapter.getDefaultAdapter(mainScreen)).setEnabled(true)

        val read = nfc.call("read", "Hold the phone to the tag")
        waitFor { mainScreen.getDialog()?.isShowing == true }
        val tag = Uri.parse("adpapp://clock/transfer?code=T1")
        // filterNfcIntent turns the discovered-tag intent into what the handler accepts.
        // Delivering it to the main screen completes the pending read with the tag's URI.
        mainController.newIntent(NfcHandler.filterNfcIntent(Intent(NfcAdapter.ACTION_NDEF_DISCOVERED, tag))!!)
        assertEquals(tag.toString(), read.await().single().text)
    }

    @Test
    fun chatPluginStartsTheSessionsChatFromTheMainScreen() {
        // This springboard item is set before mainPlugin first builds the main screen, so that
        // screen's session includes the chat.
        moreItems = """, {"SpringboardItem": {"identifier": "CHAT", "title": "Chat", "title_token": "", "controllerToInvoke": {"ChatAppController":
            {"_comments": "", "identifier": "CHAT", "model": {}, "miniApp": {"processActionWhenInvoked": {"ServeResourceAction":
            {"resourceURI": "/chat/token", "chatProfile": "prof", "chatLabel": "Benefits", "chatURI": "",
            "replaceChatBaseURL": "http://localhost"}}}}}}}"""

        val chat = mainPlugin("Chat").call("launchChat", "Ann", "A1", "tok-7")
        assertEquals("chat request started", chat.await().single().text)
        fun texts(view: View): List<String> = (view as? TextView)?.let { listOf(it.text.toString()) }
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { texts(group.getChildAt(it)) } }.orEmpty()
        // The chat's own timers run on the main looper's clock.
        fun waitWithClock(done: () -> Boolean) = repeat(400) { if (!done()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(50) } }
        // The chat's welcome text appears only after its timers run, so the clock keeps advancing
        // until the text shows or 400 rounds pass.
        waitWithClock { texts(mainScreen.window.decorView).any { it.contains("Ask me anything") } }
        assertTrue(texts(mainScreen.window.decorView).toString(), texts(mainScreen.window.decorView).any { it.contains("Ask me anything") })

        // The main screen ends the chat, so that the next test starts its own.
        mainScreen.setLoading(true)
        // This waits until the chat instance reports it is no longer initialized.
        waitWithClock { !ADPChat.getInstance(mainScreen).isInitialize }
    }

    @Test
    fun loggerPluginWritesThePagesMessageToTheAppLog() {
        plugin("Logger").call("log", "warn", "balance failed to load")
        // The log line is written asynchronously and formatted as level, then message, under the
        // LoggerPlugin tag.
        waitFor { ShadowLog.getLogsForTag("LoggerPlugin").any { it.msg == "level: warn message: balance failed to load" } }
        assertTrue(ShadowLog.getLogsForTag("LoggerPlugin").any { it.msg == "level: warn message: balance failed to load" })
    }

    /** A browser that opens the https pages the app hands on. */
    private fun installBrowser() {
        // A browser that handles https VIEW intents, so the app's handoffs to https pages resolve
        // to an activity.
        val browser = ComponentName("com.example.browser", "com.example.browser.Main")
        shadowOf(app.packageManager).apply {
            addActivityIfNotPresent(browser)
            addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_DEFAULT); addCategory(Intent.CATEGORY_BROWSABLE); addDataScheme("https")
            })
        }
    }

    @Test
    fun companionAppSignsTheUserInToAPartnersSiteThroughTheBackendsRedirect() {
        app.appComponent.sessionManager.setServerSession(Gson().fromJson("""{"apiServerURL": "http://localhost/api",
            "associateOID": "A1", "orgOID": "O1", "encKey": "k", "outboundSSOAuthURI": "/sso/outbound"}""", ServerSession::class.java))
        installBrowser()
        val companion = plugin("CompanionApp")

        // The backend records the query it received for each code it issues. The partner redirect
        // carries that code, which lets the test recover the request's tenant and clientId.
        val answer = companion.call("startExternalSSO", JSONObject().put("clientId", "partner-00012345678")
            .put("redirect_uri", "https://partner.example/landing").put("tenant", "acme"), "web").await().single()
        assertEquals(answer.text, OK, answer.status)
        val opened = Uri.parse(shadowOf(activity).nextStartedActivity.dataString)
        assertEquals("partner.example", opened.host)
        val asked = backend.outboundCodes.getValue(opened.getQueryParameter("code")!!)
        assertTrue(asked, asked.contains("tenant=acme") && asked.contains("clientId=partner-00012345678"))

        // Without clientId, the call answers this message and opens nothing.
        val noClient = companion.call("startExternalSSO", JSONObject().put("redirect_uri", "https://partner.example/landing"), "web")
        assertEquals("clientId cannot be null", noClient.await().single().text)
    }

    @Test
    fun companionAppSignsTheUserInToAPartnersInstalledApp() {
        app.appComponent.sessionManager.setServerSession(Gson().fromJson("""{"apiServerURL": "http://localhost/api",
            "associateOID": "A1", "orgOID": "O1", "encKey": "k", "outboundSSOAuthURI": "/sso/outbound"}""", ServerSession::class.java))
        installBrowser()
        installApp(ComponentName("com.example.pay", "com.example.pay.Main"))
        val companion = plugin("CompanionApp")

        // In app mode the partner's package is given in deviceParameters. The opened URI still has
        // the partner's host.
        val answer = companion.call("startExternalSSO", JSONObject().put("clientId", "partner-00012345678")
            .put("redirect_uri", "https://partner.example/landing")
            .put("deviceParameters", JSONObject().put("androidAppID", "com.example.pay")), "app").await().single()
        assertEquals(answer.text, OK, answer.status)
        assertEquals("partner.example", Uri.parse(shadowOf(activity).nextStartedActivity.dataString).host)
    }

    @Test
    fun companionAppHandsThePageTheTokenRedirectThatComesBackToTheApp() {
        installBrowser()
        val companion = plugin("CompanionApp")
        // The timeout is passed as text, and skipFlag true skips the alert, so the authorize page
        // opens directly.
        fun request(timeout: Int) = JSONObject().put("redirect_uri", "https://auth.example/authorize?client=c1").put("redirect_scheme", "payapp")
            .put("oauth_request_timeout", timeout.toString()).put("deviceParameters", JSONObject().put("alert", JSONObject().put("skipFlag", "true")))

        val token = companion.call("requestExternalOAuthToken", request(30))
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals("https://auth.example/authorize?client=c1", shadowOf(activity).nextStartedActivity.dataString)
        // The redirect comes back as a new intent to the same activity, using the payapp scheme.
        // The whole URI is the page's answer.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("payapp://oauth?code=abc")))
        assertEquals("payapp://oauth?code=abc", token.await().single().text)

        val late = companion.call("requestExternalOAuthToken", request(1))
        // With a timeout of 1, two seconds of main-looper time let the timeout run before any
        // redirect arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals("OAuth Request Timed out", late.await().single().text)
    }

    /** A device with a camera, a camera app, and the camera permission granted. */
    private fun installCamera() {
        // The camera feature, the permission and an ACTION_IMAGE_CAPTURE handler are all set, so
        // launchCamera starts the capture without asking.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val camera = ComponentName("com.example.camera", "com.example.camera.Capture")
        shadowOf(app.packageManager).apply {
            addActivityIfNotPresent(camera)
            addIntentFilterForActivity(camera, IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        }
    }

    @Test
    fun fileManagementTakesAPhotoWithTheCameraAndHandsThePageTheCroppedFile() {
        installCamera()
        val files = plugin("FileManagement")

        val photo = files.call("launchCamera", JSONObject().put("featureID", "docs"))
        waitFor { shadowOf(activity).peekNextStartedActivityForResult() != null }
        // The capture intent carries an EXTRA_OUTPUT URI. The test writes the photo's bytes there,
        // as a camera app would.
        val capture = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
        // The camera app writes its picture where the app asked.
        @Suppress("DEPRECATION")
        app.contentResolver.openOutputStream(capture.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!)!!.use { it.write("photo".toByteArray()) }
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null)

        waitFor { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val crop = shadowOf(activity).nextStartedActivityForResult.intent
        // The crop screen sets its result during setup, and that result is handed back to the
        // page's screen by hand.
        val cropScreen = Robolectric.buildActivity(ADPCropImageActivity::class.java, crop).setup().get()
        shadowOf(activity).receiveResult(crop, shadowOf(cropScreen).resultCode, shadowOf(cropScreen).resultIntent)

        val taken = JSONArray(photo.await().single().message).getJSONObject(0)
        // The answer's size is the five bytes of photo, read back through its filePath.
        assertEquals(5, taken.getLong("fileSize"))
        assertEquals("photo", app.contentResolver.openInputStream(Uri.parse(taken.getString("filePath")))!!.reader().readText())
    }

    @Test
    fun fileManagementAnswersAnErrorWhenTheUserCancelsTheCamera() {
        installCamera()

        val photo = plugin("FileManagement").call("launchCamera", JSONObject().put("featureID", "docs"))
        waitFor { shadowOf(activity).peekNextStartedActivityForResult() != null }
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        // A cancelled capture answers this message instead of a file.
        assertEquals("No photo captured", photo.await().single().text)
    }

    @Test
    fun actionPluginHandsAnExternalResourceToAnotherAppAndClosesThePage() {
        installBrowser()
        val action = plugin("Action")

        // With hideAlert true the resource opens at once in the installed browser, without a
        // prompt.
        val resource = action.call("processAction", JSONObject("""{"ExternalResourceAction": {"resourceURI": "https://help.example/faq",
            "hideAlert": true}}""")).await().single()
        assertEquals(OK, resource.status)
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals("https://help.example/faq", shadowOf(activity).nextStartedActivity.dataString)

        // CloseAppAction answers OK and finishes the page's activity.
        assertEquals(OK, action.call("processAction", JSONObject().put("CloseAppAction", JSONObject())).await().single().status)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun containerAnswersTheUsersProfileAndTheAppContext() {
        // The container answers the session's userProfile as JSON.
        app.appComponent.sessionManager.setServerSession(Gson().fromJson("""{"apiServerURL": "http://localhost/api", "associateOID": "A1",
            "orgOID": "O1", "encKey": "k", "userProfile": {"firstName": "Ann"}}""", ServerSession::class.java))
        val container = plugin("Container")

        assertEquals("Ann", JSONObject(container.call("getUserProfile").await().single().message).getString("firstName"))
        assertTrue(JSONObject(container.call("getAppContext").await().single().message).has("AppContext"))
        assertEquals(INVALID, container.call("paint").await().single().status)
    }

    @Test
    fun actionPluginSharesADownloadedDocumentWithAnAppThatViewsIt() {
        // The backend serves a small PDF. The viewer app is the only handler for application/pdf.
        backend.media["/docs/w2.pdf"] = "%PDF-1.4 w2".toByteArray()
        val viewer = ComponentName("com.example.viewer", "com.example.viewer.View")
        shadowOf(app.packageManager).apply {
            addActivityIfNotPresent(viewer)
            addIntentFilterForActivity(viewer, IntentFilter(Intent.ACTION_VIEW, "application/pdf").apply { addCategory(Intent.CATEGORY_DEFAULT) })
        }

        val shared = plugin("Action").call("processAction", JSONObject("""{"OpenWebPageAction": {"WebPage": {"URI": "http://localhost/docs/w2.pdf"},
            "View": {"style": "sharesheet"}}}""")).await().single()
        assertEquals(OK, shared.status)
        val view = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("%PDF-1.4 w2", app.contentResolver.openInputStream(view.data!!)!!.reader().readText())
    }

    @Test
    fun actionPluginOpensAnInstalledAppWithTheUserOrItsStorePage() {
        val launcher = ComponentName("com.example.pay", "com.example.pay.Main")
        installApp(launcher)
        val action = plugin("Action")

        // paramToPass reaches the launched app as the userId extra.
        action.call("processAction", JSONObject().put("OpenExternalAppAction", JSONObject().put("packageName", "com.example.pay")
            .put("paramToPass", "ana"))).await()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(launcher, opened.component)
        assertEquals("ana", opened.getStringExtra("userId"))

        // For a package that is not installed, the store's details page opens instead.
        action.call("processAction", JSONObject().put("OpenExternalAppAction", JSONObject().put("packageName", "com.example.none"))).await()
        assertEquals("https://play.google.com/store/apps/details?id=com.example.none", shadowOf(activity).nextStartedActivity.dataString)
    }
}
