/*
 * Drives the app's Cordova-based screens under Robolectric against the fake backend in
 * StartApplication.backend. Each test fills that backend's bundles, media or users maps before it
 * opens a screen, and some read its requests list afterward. A test builds an activity from an
 * Intent and then uses waitFor until the activity has made its DEFAULT web view. It then acts
 * through that web view's shadowed clients or through a plugin looked up by service name. The
 * step-up tests link two activities by hand: the page starts ElevatedAuthActivity for a result,
 * the test builds that activity from the started intent, and hands its result back with
 * receiveResult.
 */
package com.galratra.android.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.JsPromptResult
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import app.deeplink.GsonProvider
import com.galratra.android.GalraTraApplication
import com.galratra.android.R
import com.galratra.android.Start.waitFor
import com.galratra.android.StartApplication
import com.galratra.android.auth.ui.AuthAppActivity
import com.galratra.android.models.journey.ServerSession
import com.galratra.android.models.user.UserResponse
import com.galratra.android.pdfviewer.ui.PdfActivity
import com.galratra.android.plugins.call
import java.io.File
import java.util.concurrent.Executors
import okhttp3.FormBody
import okhttp3.Request
import webview.WebViewInterceptor
import org.apache.cordova.CordovaPlugin
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** J9: web pages, a mini-app in the Cordova view with its offline assets, the in-app browser, step-up authentication and the wizard over Cordova. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApplication::class)
class WebPagesTest {
    /**
     * The Robolectric application, cast so that tests can reach its appComponent, which holds
     * maffManager, sessionManager and retryPolicy.
     */
    private val app = RuntimeEnvironment.getApplication() as GalraTraApplication

    /**
     * A minimal request that is not for the main frame, not a redirect, has no gesture and has no
     * headers, so only its URL and method can steer the web view client.
     */
    private fun request(url: String, method: String = "GET") = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = false
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = method
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun theCordovaViewOpensAMiniAppBundleAndServesTheSharedFilesOffline() {
        // The backend serves this bundle as a map from entry name to content; the test later finds
        // the same content in the local index.html that the web view loads.
        StartApplication.backend.bundles["/public/mini-apps/m1/pay.maff"] = mapOf("pay/index.html" to "<html>pay</html>")
        File(app.appComponent.maffManager.commonDir, "js/lib.js").apply { parentFile!!.mkdirs() }.writeText("lib()")
        val intent = Intent(app, CordovaViewActivity::class.java)
            .putExtra("miniAppUrl", "http://localhost/public/mini-apps/m1/pay.maff")
            .putExtra("view", """{"title": "Pay"}""")
        val activity = Robolectric.buildActivity(CordovaViewActivity::class.java, intent).setup().get()
        assertEquals("Pay", activity.supportActionBar!!.title)

        var webView: WebView? = null
        // The activity creates and loads its web view after setup, so this polls until the DEFAULT
        // web view exists and has loaded a URL.
        waitFor { webView = activity.webViews["DEFAULT"]?.view as WebView?; webView?.let { shadowOf(it).lastLoadedUrl } != null }
        val page = shadowOf(webView!!).lastLoadedUrl
        assertTrue(page, page.startsWith("file://") && page.endsWith("/index.html"))
        assertEquals("<html>pay</html>", File(page.removePrefix("file://")).readText())

        // Calls the client the way the web view would for a resource; a non-null response holding
        // the file's text shows the shared file is served from disk.
        val served = shadowOf(webView!!).webViewClient.shouldInterceptRequest(webView!!, request("http://localhost/static/mobile/common/js/lib.js"))
        assertEquals("lib()", served!!.data.reader().readText())
    }

    /** J9: a landing page served through the redbox route gets the interception hook; the body its script hands the hook goes with its next app call, sent through that route. */
    @Test
    fun aLandingPageGetsTheInterceptionHookAndItsPostBodyGoesWithTheNextAppCall() {
        app.appComponent.sessionManager.setServerSession(GsonProvider.gson.fromJson("""{"apiServerURL": "http://localhost/api",
            "miniAppServerURL": "http://localhost", "associateOID": "A1", "orgOID": "O1", "encKey": "k", "userID": "ana", "headers": [], "links": [], "cordovaAllowedHosts": {}, "interceptionRules": {},
            "SpringboardJourney": {"deeplinks": [], "SpringboardController": {"_comments": "", "identifier": "ROOT", "model": {}}}}""",
            ServerSession::class.java))
        val backend = StartApplication.backend
        // The landing page has a bare head tag, which is the case that gets the script injected.
        backend.media["/api/redboxroute/"] = "<html><head><title>pay</title></head></html>".toByteArray()
        backend.media["/api/redboxroute/pay/statements"] = "{}".toByteArray()
        // The page is opened only to get a web view and its client for the interception calls.
        val page = page()
        waitFor { page.webViews.containsKey("DEFAULT") }
        val webView = page.webViews.getValue("DEFAULT").view as WebView
        val client = shadowOf(webView).webViewClient
        // The web view asks its client for each resource off the main thread.
        fun load(request: WebResourceRequest) = Executors.newSingleThreadExecutor().submit<WebResourceResponse?> { client.shouldInterceptRequest(webView, request) }
            .let { future -> waitFor { future.isDone }; future.get() }

        // The client is told the page has started before it is asked for that page's HTML, in the
        // same order the web view uses.
        client.onPageStarted(webView, "http://localhost/api/redboxroute/#/pay", null)
        val landing = load(request("http://localhost/api/redboxroute/#/pay"))!!.data.reader().readText()
        // The hook script sits right after the opening head tag and calls
        // window.interception.setPostBody.
        assertTrue(landing, landing.startsWith("<html><head><script>") && landing.contains("window.interception.setPostBody"))
        // A head tag with attributes gets no hook, and the page loads whole.
        backend.media["/api/redboxroute/news/"] = "<html><head lang=\"en\"></head></html>".toByteArray()
        // The fragment is not part of the served path: #/home is dropped, and the body comes from
        // the /api/redboxroute/news/ entry unchanged.
        assertEquals("<html><head lang=\"en\"></head></html>", load(request("http://localhost/api/redboxroute/news/#/home"))!!.data.reader().readText())

        (shadowOf(webView).getJavascriptInterface("interception") as WebViewInterceptor).setPostBody("""{"year": 2026}""")
        // The response is ignored; only the request that reached the backend is checked.
        load(request("http://localhost/pay/statements", "POST"))
        // The backend's last recorded request is the one the client sent for this POST, rewritten
        // onto the redbox route and carrying the stored body.
        val call = backend.requests.last()
        assertEquals("POST http://localhost/api/redboxroute/pay/statements HTTP/1.1", call.requestLine)
        assertEquals("""{"year": 2026}""", call.body.readUtf8())
    }

    @Test
    fun theInAppBrowserFinishesWithTheRegistrationRedirect() {
        // The url extra is loaded directly and the title extra is shown in the action bar.
        val intent = Intent(app, WebPageActivity::class.java).putExtra("url", "http://localhost/ewa/registration").putExtra("title", "Register")
        val activity = Robolectric.buildActivity(WebPageActivity::class.java, intent).setup().get()
        val webView = activity.findViewById<WebView>(R.id.webView)
        assertEquals("http://localhost/ewa/registration", shadowOf(webView).lastLoadedUrl)
        assertEquals("Register", activity.supportActionBar!!.title)

        // A URL under /ewa/registration/success makes the activity finish with RESULT_OK.
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, request("http://localhost/ewa/registration/success?id=7"))
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The did-finish extra holds the URL with its slashes escaped as \/, so the match uses the
        // escaped form.
        assertTrue(shadowOf(activity).resultIntent.getStringExtra("did-finish")!!.contains("registration\\/success?id=7"))
    }

    /** A page's plugin as the Cordova view registers it, once the view has made its web view. */
    private fun plugin(activity: CordovaViewActivity, service: String): CordovaPlugin {
        // Plugins exist only once the view has created its DEFAULT web view, which happens after
        // setup.
        waitFor { activity.webViews.containsKey("DEFAULT") }
        return activity.webViews.getValue("DEFAULT").pluginManager.getPlugin(service)
    }

    /**
     * Unlike the mini-app intent, this uses the URL extra, which opens a plain page.
     */
    private fun page() = Robolectric.buildActivity(CordovaViewActivity::class.java,
        Intent(app, CordovaViewActivity::class.java).putExtra("URL", "http://localhost/page.html")).setup().get()

    @Test
    fun aRestrictedCallAsksForStepUpAuthenticationAndBackCancelsIt() {
        // The user's PIN settings list /pay/statements as a restricted URI.
        app.appComponent.sessionManager.setUserResponse(GsonProvider.gson.fromJson(
            """{"User": {"id": "ana", "ADPSiteMinder": {"authMode": "PIN", "PIN": {"URIRestrictions": ["/pay/statements"]}}}}""", UserResponse::class.java))
        val page = page()
        // Instead of sending the restricted request, the page starts the step-up screen for a
        // result with request code 2222.
        plugin(page, "REST").call("invoke", JSONObject("""{"RESTRequest": {"baseURL": "http://localhost/api", "URI": "/pay/statements", "method": "GET"}}"""))
        waitFor { shadowOf(page).peekNextStartedActivityForResult() != null }
        val started = shadowOf(page).nextStartedActivityForResult
        assertEquals(2222, started.requestCode)

        val stepUp = Robolectric.buildActivity(ElevatedAuthActivity::class.java, started.intent).setup().get()
        // The loading circle is visible while the step-up screen prepares its sign-in page.
        assertEquals(View.VISIBLE, stepUp.findViewById<View>(R.id.progress_bar).visibility)
        // Back cancels the step-up: it finishes with RESULT_CANCELED, and its result keeps the
        // original request under restJson.
        stepUp.onBackPressed()
        assertTrue(stepUp.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(stepUp).resultCode)
        assertTrue(shadowOf(stepUp).resultIntent.getStringExtra("restJson")!!.contains("/pay/statements"))
        // Activities built separately do not pass results to each other under Robolectric, so the
        // test delivers the step-up's result to the page by hand.
        shadowOf(page).receiveResult(started.intent, shadowOf(stepUp).resultCode, shadowOf(stepUp).resultIntent)

        // After the step-up's sign-in the request goes to its own address (the only one that serves the
        // statements), and the page gets the answer.
        StartApplication.backend.users["ana"] = "pw"
        StartApplication.backend.media["/api/pay/statements"] = """{"statements": 2}""".toByteArray()
        val web = page.webViews.getValue("DEFAULT").view as WebView
        // Drives Cordova's prompt bridge through onJsPrompt, as the page's JavaScript would, and
        // returns the text the bridge writes back.
        fun prompt(message: String, value: String) = JsPromptResult {}.also {
            shadowOf(web).webChromeClient.onJsPrompt(web, "file:///page.html", message, value, it) }.stringResult
        // gap_init returns the bridge secret, which every later gap and gap_poll message must
        // carry.
        val secret = prompt("", "gap_init:0").toInt()
        // Runs the REST plugin's invoke action with callback id REST1, passing the JSON array as
        // the action's arguments.
        prompt(JSONArray().put(JSONObject("""{"RESTRequest": {"baseURL": "http://localhost/api", "URI": "/pay/statements", "method": "GET"}}""")).toString(),
            "gap:" + JSONArray(listOf(secret, "REST", "invoke", "REST1")))
        waitFor { shadowOf(page).peekNextStartedActivityForResult() != null }
        val again = shadowOf(page).nextStartedActivityForResult
        val signedIn = Robolectric.buildActivity(ElevatedAuthActivity::class.java, again.intent).setup().get()
        signInOnTheStepUp(signedIn)
        shadowOf(page).receiveResult(again.intent, shadowOf(signedIn).resultCode, shadowOf(signedIn).resultIntent)
        var answers = ""
        // Each poll may return only part of the queued plugin results, so the answers are
        // collected until the statements body appears.
        waitFor { answers += prompt("", "gap_poll:$secret"); answers.contains("statements") }
        assertTrue(answers, answers.contains("REST1") && answers.contains("statements"))
    }

    /** The step-up's page signs in as its script does: the form post, then the session to its Auth plugin. */
    private fun signInOnTheStepUp(stepUp: ElevatedAuthActivity) {
        // The form post signs ana in with the password set in backend.users; the same client then
        // fetches the server session JSON.
        val http = app.appComponent.retryPolicy.getOkHttpClient()
        http.newCall(Request.Builder().url("http://localhost/siteminderagent/forms/login.fcc")
            .post(FormBody.Builder().add("USER", "ana").add("password", "pw").build()).build()).execute().close()
        val session = http.newCall(Request.Builder().url("http://localhost/api/auth/v1/serverSession").build()).execute().body!!.string()
        waitFor { stepUp.webViews.containsKey("DEFAULT") }
        // Passing the session to the Auth plugin's setServerSession is what finishes the step-up
        // with RESULT_OK, as the next line checks.
        stepUp.webViews.getValue("DEFAULT").pluginManager.getPlugin("Auth").call("setServerSession", JSONObject(session)).await()
        assertEquals(Activity.RESULT_OK, shadowOf(stepUp).resultCode)
    }

    /** The Action plugin asks for step-up authentication (request 1111) before a restricted PDF; gives what it asked and the step-up screen. */
    private fun stepUpForAPdf(page: CordovaViewActivity): Pair<Intent, ElevatedAuthActivity> {
        // The action opens a PDF whose URI is restricted, so the page starts the step-up screen
        // first with request code 1111.
        plugin(page, "Action").call("processAction", JSONObject("""{"OpenWebPageAction": {"WebPage": {"URI": "http://localhost/docs/w2.pdf"}, "View": {"title": "W-2"}}}"""))
        waitFor { shadowOf(page).peekNextStartedActivityForResult() != null }
        val started = shadowOf(page).nextStartedActivityForResult
        assertEquals(1111, started.requestCode)
        // The started intent is returned as well, because receiveResult needs it to match the
        // request.
        return started.intent to Robolectric.buildActivity(ElevatedAuthActivity::class.java, started.intent).setup().get()
    }

    @Test
    fun aRestrictedPdfOpensAfterTheStepUpSignInAndStaysClosedWhenItIsCancelled() {
        // The user's PIN settings list /docs/w2.pdf as a restricted URI.
        app.appComponent.sessionManager.setUserResponse(GsonProvider.gson.fromJson(
            """{"User": {"id": "ana", "ADPSiteMinder": {"authMode": "PIN", "PIN": {"URIRestrictions": ["/docs/w2.pdf"]}}}}""", UserResponse::class.java))
        StartApplication.backend.users["ana"] = "pw"
        val page = page()

        // The step-up screen loads the realm's auth mini-app with its view arguments; the page's sign-in hands its session on.
        val (asked, stepUp) = stepUpForAPdf(page)
        var loaded: String? = null
        // Waits until the step-up screen's web view has loaded its local page.
        waitFor { loaded = (stepUp.webViews["DEFAULT"]?.view as WebView?)?.let { shadowOf(it).lastLoadedUrl }; loaded != null }
        // The query string carries the view arguments; onSuccess names setServerSession, the same
        // Auth action that signInOnTheStepUp calls.
        assertTrue(loaded, loaded!!.startsWith("file://") && loaded!!.endsWith("/index.html?view=auth&authMode=PWD&onSuccess=setServerSession&onFailure=authFailed"))
        // The query is cut off so the path can be read as a file.
        assertTrue(File(loaded!!.removePrefix("file://").substringBefore('?')).readText().contains("Sign in"))
        // Once rendered, the page shows over the loading circle, not under it.
        val form = stepUp.webViews.getValue("DEFAULT")
        // Sends the page-finished message that Cordova posts when loading ends, which makes the
        // step-up show its web view.
        form.pluginManager.postMessage("onPageFinished", loaded)
        waitFor { form.view.visibility == View.VISIBLE }
        val circle = stepUp.findViewById<View>(R.id.progress_bar)
        // Within a parent, children later in order are drawn on top, so the circle's lower index
        // puts it beneath the web view's container.
        assertTrue(form.view.isShown && (circle.parent as ViewGroup).run { indexOfChild(circle) < indexOfChild(form.view.parent as View) })
        signInOnTheStepUp(stepUp)
        // After a successful step-up, the page carries on with the action and opens PdfActivity
        // with the URI in pdfurl.
        shadowOf(page).receiveResult(asked, shadowOf(stepUp).resultCode, shadowOf(stepUp).resultIntent)
        val opened = shadowOf(page).nextStartedActivity
        assertEquals(PdfActivity::class.java.name, opened.component?.className)
        assertEquals("http://localhost/docs/w2.pdf", opened.getStringExtra("pdfurl"))

        // A cancelled step-up leaves the PDF closed.
        val (again, cancelled) = stepUpForAPdf(page)
        cancelled.onBackPressed()
        shadowOf(page).receiveResult(again, shadowOf(cancelled).resultCode, shadowOf(cancelled).resultIntent)
        // Drains every started activity until none is left and checks that none of them is
        // PdfActivity.
        assertTrue(generateSequence { shadowOf(page).nextStartedActivity }.none { it.component?.className == PdfActivity::class.java.name })
    }

    @Test
    fun aWizardPageOpensOverCordovaAndItsCloseRunsTheGuestTarget() {
        // OpenCordovaPageAction names a wizard definition file, and userIDCheck names the targets
        // that are run on close.
        plugin(page(), "Action").call("processAction", JSONObject("""{"OpenCordovaPageAction": {"WebPage": {"URI": "http://localhost/setup.html"},
            "View": {"wizardMeta": "wizardMetaLogin.json", "userIDCheck": {"notAvailableDest": "ResetWizard", "availableDest": "AccessClock"}}}}"""))
        var opened: Intent? = null
        // The wizard is started on the application, not on the page activity, so the application's
        // shadow is polled.
        waitFor { opened = shadowOf(app).nextStartedActivity; opened != null }
        assertEquals(WizardingCordovaViewActivity::class.java.name, opened!!.component?.className)

        val wizard = Robolectric.buildActivity(WizardingCordovaViewActivity::class.java, opened).setup().get()
        // The flow opens on the slide with id landing, taken from wizardMetaLogin.json.
        assertEquals("landing", wizard.getWizardFlow().getCurrentSlide()!!.id)
        waitFor { (wizard.webViews["DEFAULT"]?.view as WebView?)?.let { shadowOf(it).lastLoadedUrl } != null }
        assertEquals("http://localhost/setup.html", shadowOf(wizard.webViews.getValue("DEFAULT").view as WebView).lastLoadedUrl)

        // Close, with no user stored, runs the not-available target: back to sign-in.
        shadowOf(wizard).clickMenuItem(1)
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        // The not-available target, ResetWizard, ends in AuthAppActivity.
        assertEquals(AuthAppActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    @Test
    fun aWizardPageWhoseWizardFailsToLoadClosesOnItsClose() {
        plugin(page(), "Action").call("processAction", JSONObject("""{"OpenCordovaPageAction": {"WebPage": {"URI": "http://localhost/setup.html"},
            "View": {"wizardMeta": "noSuchWizard.json", "userIDCheck": {"notAvailableDest": "ResetWizard", "availableDest": "AccessClock"}}}}"""))
        var opened: Intent? = null
        waitFor { opened = shadowOf(app).nextStartedActivity; opened != null }
        val wizard = Robolectric.buildActivity(WizardingCordovaViewActivity::class.java, opened).setup().get()
        // When the wizard definition cannot be loaded, the activity still opens, but it has no
        // flow.
        assertEquals(null, wizard.getWizardFlow())

        shadowOf(wizard).clickMenuItem(1)
        // With no flow, Close finishes at once, so no waitFor is needed.
        assertTrue(wizard.isFinishing)
    }
}
