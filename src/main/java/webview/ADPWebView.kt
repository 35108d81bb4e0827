/*
 * Cordova web view that prepares page loads with app cookies, an extended user agent and URL
 * rewriting, and forwards native state changes to the page as events. Construction stores the
 * session objects, runs Cordova's init with the plugins, copies every stored java.net cookie plus
 * the custom cookies into the cookie manager, extends the user agent and starts watching
 * visibility. loadUrl adjusts the URL, syncs cookies for that final URL, then loads it.
 * Visibility, keyboard and back-button changes become JSON events sent through the plugin
 * registered as "Event", and nothing is sent when that plugin is absent.
 */
package webview

import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import com.galratra.android.ViewIds
import com.galratra.android.plugins.EventPlugin
import com.galratra.android.session.SessionManager
import app.deeplink.HttpCallOrigin
import java.net.CookieHandler
import java.net.CookieManager
import java.net.HttpCookie
import java.net.URI
import java.util.concurrent.atomic.AtomicBoolean
import app.localization.LocalizationManager
import logging.Logger
import org.apache.cordova.CordovaInterfaceImpl
import org.apache.cordova.CordovaPreferences
import org.apache.cordova.CordovaWebViewEngine
import org.apache.cordova.CordovaWebViewImpl
import org.apache.cordova.PluginEntry
import org.json.JSONObject
import app.prefs.SplitSharedPreferences

/**
 * sessionManager drives the realm, server URL and SSO checks in loadUrl; mSharedPreferencesManager
 * is only stored.
 */
class ADPWebView(cordovaWebViewEngine: CordovaWebViewEngine, cordovaInterface: CordovaInterfaceImpl, pluginEntryList: List<PluginEntry>,
    cordovaPreferences: CordovaPreferences, sessionManager: SessionManager,
    mSharedPreferencesManager: SplitSharedPreferences) : CordovaWebViewImpl(cordovaWebViewEngine) {

    val cordova: CordovaInterfaceImpl

    /**
     * Null until setExperience is called; loadUrl adds the experience query only when this is
     * "oneux", and addCustomCookies falls back to "oneux" when it is null.
     */
    private var experience: String? = null
    private val sessionManager: SessionManager

    private val sharedPreferences: SplitSharedPreferences

    private var redirectEnabled = false

    // Last reported keyboard state, "OPEN" or "CLOSE"
    private var keyboardState = "CLOSE"

    companion object {
        /**
         * This lives in the companion, so one pending refresh blocks refreshes on every ADPWebView
         * instance.
         */
        private val layoutPending = AtomicBoolean(false)
    }

    /**
     * Implemented by objects that expose their ADPWebView.
     */
    interface WebViewHolder {
        /**
         * The web view instance.
         */
        val webView: ADPWebView
    }

    init {

        Logger.logger.debug("ADPWebView", "New ADPWebView created!")
        this.cordova = cordovaInterface
        this.sessionManager = sessionManager
        this.sharedPreferences = mSharedPreferencesManager

        // Runs the inherited Cordova initialisation with the plugins and preferences before the
        // cookie and user-agent setup below.
        init(cordovaInterface, pluginEntryList, cordovaPreferences)

        // Done during construction, so cookies and the user agent are in place before any loadUrl
        // on this instance.
        syncAllCookies()
        applyUserAgent()

        // The getter builds a fresh lambda on every read, so the one registered here is the one in
        // use.
        addVisibilityListener(visibilityListener)
        // forceDark exists only on API 29 (Q) and later, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            (getView() as WebView).settings.forceDark = 1 // WebSettings.FORCE_DARK_AUTO
        }
        // androidx.webkit requires this feature check before setForceDarkStrategy is called.
        if (WebViewFeature.isFeatureSupported("FORCE_DARK_STRATEGY")) {
            WebSettingsCompat.setForceDarkStrategy((getView() as WebView).settings, 2)
        }
    }

    /**
     * Called once from init; each call appends the suffix again to the current agent string.
     */
    private fun applyUserAgent() {
        val config: Configuration = context.resources.configuration

        val model = Build.MODEL
        val manufacturer = Build.MANUFACTURER
        val platformVersion = android.os.Build.VERSION.RELEASE
        val screenWidth = config.screenWidthDp

        val userAgentString = (getView() as WebView).settings.userAgentString
        // Resulting shape: default agent, an app token with version, " sw/" plus screen width in
        // dp, a parenthesised manufacturer, model and Android release, a build tag, then " o/"
        // plus the web view call-origin value.
        val sanitizedOriginalUserAgent = userAgentString + " GalraTra/25.26.0" +
                " sw/" + screenWidth + " ( Android " +
                manufacturer + " " +
                model + " " + platformVersion +
                ") Build/12263.G" + " o/" + HttpCallOrigin.WEBVIEW.value()
        Logger.logger.debug("ADPWebView", "WebView UserAgent = $sanitizedOriginalUserAgent")

        (getView() as WebView).settings.userAgentString = sanitizedOriginalUserAgent
    }

    /**
     * Serialises one java.net cookie as "name=value; domain=D; path=P" for the given URL; expiry,
     * secure and other attributes are not copied.
     */
    private fun applyCookie(url: String, cookie: HttpCookie) {
        Logger.logger.verbose("ADPWebView", "setting cookieManager Cookie = ${cookie.name}")
        val cookieString = buildString {
            append("${cookie.name}=${cookie.value}")
            append("; domain=${cookie.domain}")
            append("; path=${cookie.path}")
        }
        Logger.logger.verbose("ADPWebView", "built cookie string for ${cookie.name}")
        cookieManager.setCookie(url, cookieString)
    }

    /**
     * Shrinks the view width by 2 px once and restores it 300 ms later, unless a refresh is already pending.
     */
    private fun refreshWidthOnce() {
        // compareAndSet lets only the first caller proceed until restoreWidth resets the flag;
        // calls in that window return at once.
        if (!layoutPending.compareAndSet(false, true)) return
        val view = getView()
        val layoutParams = view.layoutParams
        // Example: a 1080 px wide view gets width 1078, forcing a relayout, and restoreWidth sets
        // MATCH_PARENT 300 ms later.
        layoutParams.width = view.width - 2
        Logger.logger.debug("ADPWebView", "Setting width to ${layoutParams.width}")
        view.layoutParams = layoutParams
        view.refreshDrawableState()
        // The same layoutParams object is handed to restoreWidth, which mutates it back.
        view.postDelayed({restoreWidth(layoutParams)}, 300)
    }

    private fun restoreWidth(layoutParams: ViewGroup.LayoutParams) {
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        val view = getView()
        view.layoutParams = layoutParams
        view.refreshDrawableState()
        // Cleared only after the width is restored, so a new refresh cannot start while the
        // shrunken width is applied.
        layoutPending.set(false)
    }

    // Copies every cookie of the default java.net cookie store into the WebView cookie manager
    // and adds the custom cookies for each stored URI
    private fun syncAllCookies() {
        Logger.logger.debug("ADPWebView", "syncAllHttpCookiesWithCookieManager")
        // The cast throws if no default CookieHandler is installed or it is not a
        // java.net.CookieManager, so one must exist before this view is built.
        val httpCookieManager = CookieHandler.getDefault() as CookieManager

        val store =  httpCookieManager.cookieStore
        val uris =  store.getURIs()
        for (uri in uris) {
            val url = uri.toString()
            Logger.logger.verbose("ADPWebView", "syncing uri = $url")
            for (cookie in store[uri]) {
                applyCookie(url, cookie)
            }
            // Custom cookies are written once per stored URI, after that URI's stored cookies.
            addCustomCookies(url)
            Logger.logger.debug("ADPWebView", "Cookies synced for $url")
        }
    }

    /**
     * Does one iteration of syncAllCookies for a single URL; URI.create throws
     * IllegalArgumentException on a malformed URL.
     */
    private fun syncCookiesForUrl(url: String) {
        Logger.logger.debug("ADPWebView", "syncWithHttpAndSetCustomCookies: $url")
        val httpCookieManager = CookieHandler.getDefault() as CookieManager
        val store = httpCookieManager.cookieStore
        val uri = URI.create(url)
        for (cookie in store[uri]) {
            applyCookie(url, cookie)
        }
        // Add custom cookies
        addCustomCookies(url)
        Logger.logger.debug("ADPWebView", "Cookies synced for $url")
    }

    private fun addVisibilityListener(listener: (Int) -> Unit) {
        // The last seen visibility is kept in a view tag so that only changes are reported
        val view = getView()
        // Seeding the tag with the current visibility means the first layout pass reports nothing
        // unless visibility really changed.
        view.setTag(ViewIds.visibility_tag, view.visibility)
        view.getViewTreeObserver()
                .addOnGlobalLayoutListener({
                    onVisibilityChanged(listener)
                })
    }

    private fun onVisibilityChanged(listener: (Int) -> Unit) {
        val currentVisibility = getView().visibility
        // A missing tag yields null, which counts as a change.
        val knownVisibility = getView().getTag(ViewIds.visibility_tag) as Int?
        if (knownVisibility != null && knownVisibility == currentVisibility) {
            return
        }

        // Stores the new value so the next layout pass compares against it.
        getView().setTag(ViewIds.visibility_tag, getView().visibility)
        // The message is passed as a lambda rather than as a built string.
        Logger.logger.debugLazy("ADPWebView") { describeVisibility() }
        listener(getView().visibility)
    }

    /**
     * Returns the StringBuilder itself, e.g. a GONE view tagged "t" gives "Visibility changed to:
     * Gone on tagged view: t".
     */
    private fun describeVisibility(): Any {
        val sb = StringBuilder()
        val v = getView()
        sb.append("Visibility changed to: ").append(visibilityName(v.visibility)).append(" on tagged view: ")
        sb.append(v.tag)
        return sb
    }

    private fun evaluateScript(script: String?) {
        // Goes straight to the Cordova superclass; callers reach it through the runnable posted by
        // evaluateJavascript.
        super.sendJavascript(script)
    }

    private fun getEventPlugin(): EventPlugin? {
        // The as? cast gives null both when no plugin named "Event" exists and when it has another
        // type, so every event path then does nothing or returns false.
        return pluginManager.getPlugin("Event") as? EventPlugin
    }

    /**
     * Returns the last two host labels only when the host has at least two dots, e.g. "a.b.c.d"
     * gives "c.d", but "c.d" or a URL without a host gives ""; URI(url) throws URISyntaxException
     * on malformed input.
     */
    private fun getBaseDomain(url: String): String {
        val uri = URI(url)

        val domain = uri.host
        if (domain != null) {
            // Only the number of dots matters; the builder serves as a counter.
            val dotOccurrances = StringBuilder()
            for (ch in domain) {
                if (ch == '.') {
                    dotOccurrances.append(ch)
                }
            }
            if (dotOccurrances.length > 1) {
                val splitDomain = domain.split(".")

                return "${splitDomain[splitDomain.size - 2]}.${splitDomain[splitDomain.size - 1]}"
            }
        }
        return ""
    }

    /**
     * Values other than the three constants fall back to their number as text.
     */
    private fun visibilityName(visibility: Int): String {
        return when (visibility) {
            View.VISIBLE -> "Visible"
            View.INVISIBLE -> "Invisible"
            View.GONE -> "Gone"
            else -> visibility.toString()
        }
    }

    private fun isPrimaryRealm(): Boolean {
        // Case-insensitive match of the realm id against a fixed name; a null realm id gives
        // false.
        return "ADP".equals(sessionManager.getRealmId(), true)
    }

    private fun isSessionUrl(url: String): Boolean {
        // Without a server URL, no URL counts as a session URL.
        val serverUrl = sessionManager.getRdbxServerUrl() ?: return false
        // Case-sensitive prefix test, so the scheme and host case must match exactly.
        return url.startsWith(serverUrl, false)
    }

    private val visibilityListener: (Int) -> Unit
        get() {
            // VISIBLE maps to "show"; INVISIBLE and GONE both map to "hide".
            return { visibility ->
                val action = if (visibility == View.VISIBLE) "show" else "hide"
                val webviewState = JSONObject()
                webviewState.put("actionID", action)
                webviewState.put("type", "VIEW")
                // Wraps {actionID, type: "VIEW"} into an event, dispatched under "WEBVIEWSTATE"
                // only when the Event plugin is present.
                val event = EventPlugin.buildEvent("WEBVIEWSTATE", "WEBVIEWSTATE", webviewState)
                getEventPlugin()?.dispatchEvent("WEBVIEWSTATE", event)
            }
        }

    private fun rewriteRedboxUrl(url: String): String {
        val rdbxServerUrl = sessionManager.getRdbxServerUrl()
        // A null or empty server URL leaves the URL untouched.
        if (rdbxServerUrl.isNullOrEmpty()) return url
        // Replaces every case-sensitive occurrence, e.g. with server S and API base A, "S/x"
        // becomes "A/redboxroute/x".
        return url.replace(rdbxServerUrl, sessionManager.getApiServerUrl() + "/redboxroute", false)
    }

    fun setRedirectEnabled(enabled: Boolean) {
        this.redirectEnabled = enabled
    }

    fun setExperience(experience: String?) {
        this.experience = experience
    }

    // Set once the page reports the dashboard application ready (MainActivity).
    private var dashboardLoadedOnce = false

    fun setDashboardLoadedOnce(loaded: Boolean) {
        dashboardLoadedOnce = loaded
    }

    /**
     * Posts a one-time width refresh to the main thread.
     */
    fun scheduleWidthRefresh() {
        // Posting to the main looper lets any thread call this, since refreshWidthOnce changes
        // layout params.
        Handler(Looper.getMainLooper()).post {refreshWidthOnce()}
    }

    /** Adds the app specific cookies to the URL opened in the WebView
     *
     * @param url the complete URL of opened WebView to add cookies
     */
    fun addCustomCookies(url: String) {
        Logger.logger.debug("ADPWebView", "addCustomCookiesToUrl: $url")

        // Read once, so every locale cookie below carries the same value.
        val languageLocale = LocalizationManager.localeTag

        // Adding Cordova Type name cookie
        cookieManager.setCookie(url, "ADP-Cordova-Type=android")
        // Adding Cordova Version cookie
        cookieManager.setCookie(url, "ADP-Cordova-Version=9.0.0")
        // Adding Language Locale (used to determine which language and region to use) cookie
        cookieManager.setCookie(url, "ADP-Lang-Locale=$languageLocale")
        // Adding HTTP Header Accept-Language cookie
        cookieManager.setCookie(url, "Accept-Language=$languageLocale")
        // Adding Legacy Language Locale Cookie
        cookieManager.setCookie(url, "ADPLangLocaleCookie=$languageLocale")
        // Adding app version cookie
        cookieManager.setCookie(url, "ADP-Mobile-Version=25.26.0")

        // A null experience falls back to "oneux".
        cookieManager.setCookie(url, "ADP-Mobile-Experience=${experience?: "oneux"}")
        // Add the legacy cookie with Domain so the cookie can be shared to sub-domain as well.
        var domain : String? = getBaseDomain(url)
        // getBaseDomain returns "" rather than null when it cannot derive a domain; blank becomes
        // null so the domain cookie is skipped.
        if (domain?.isBlank() == true) {
            domain = null
        }
        if (domain != null) {
            // Uses a leading dot, e.g. for host a.b.c.d the cookie gets domain=.c.d.
            cookieManager.setCookie(url, "ADPLangLocaleCookie=$languageLocale; path=/; domain=.$domain")
        }
    }

    fun dispatchEvent(callbackID: String, json: String?): Boolean {
        // False when the Event plugin is absent; otherwise whatever dispatchEventJson reports.
        return getEventPlugin()?.dispatchEventJson(callbackID, json) ?: false
    }

    fun evaluateJavascript(script: String) {
        Logger.logger.warn("ADPWebView", "DEPRECATED! evaluateJavascript: $script")
        // Posted to the view's thread, so the script runs later, not before this method returns.
        view.post { evaluateScript(script) }
    }

    public override fun loadUrl(url: String) {
        var url: String = url

        // Example: with experience "oneux", ".../mobile-redirect.html?a=1" gains
        // "&experience=oneux"; otherwise the URL is only rebuilt from its parsed form.
        val builder: Uri.Builder = Uri.parse(url).buildUpon()
        if (experience == "oneux" && url.contains("mobile-redirect.html", false)) {
            builder.appendQueryParameter("experience", "oneux")
        }
        url = builder.build().toString()

        // && binds tighter than ||, so the URL is rewritten when the realm is primary and the URL
        // starts with the server URL, or whenever SSO is disabled, whatever the realm or URL.
        if (isPrimaryRealm() && isSessionUrl(url) ||
            sessionManager.isSsoDisabled()) {
            url = rewriteRedboxUrl(url)
        }


        Logger.logger.debug("ADPWebView", "loadContent = $url")
        // Cookies are synced for the final, possibly rewritten URL before the load starts.
        syncCookiesForUrl(url)
        super.loadUrlIntoView(url, false)
        // White with alpha 1 of 255, which is close to fully transparent.
        getView().setBackgroundColor(Color.argb(1, 255, 255, 255))
    }

    /**
     * A null container is ignored.
     */
    fun onKeyboardLayoutChanged(webviewContainer: ViewGroup?) {
        if (webviewContainer == null) return

        val r = Rect()
        //r will be populated with the coordinates of your view that area still visible.
        webviewContainer.getWindowVisibleDisplayFrame(r)
        val visibleHeight: Int = r.bottom - r.top

        val viewHeight: Int = webviewContainer.rootView.height
        // The keyboard counts as shown when more than 15% of the root height is hidden, e.g. root
        // 2000 px and visible 1400 px gives 600 > 300, so OPEN.
        val isKeyboardShown: Boolean = viewHeight - visibleHeight >  (viewHeight * 0.15)

        // Check if the keyboard state changed to trigger the event
        val currentState = if (isKeyboardShown) "OPEN" else "CLOSE"
        // Only transitions produce events; keyboardState is updated even when the view is hidden
        // and nothing is dispatched.
        if (currentState != keyboardState) {
            keyboardState = currentState

            // Heights go into the JSON as strings, e.g. {"Event": {"KEYBOARDACTION": {"actionID":
            // "OPEN", "visibleHeight": "1400", "viewHeight": "2000"}, "type": "KEYBOARDACTION"}}.
            val keyboardInfoJson = String.format(
                    "{\"Event\": { " +
                            "\"KEYBOARDACTION\": { " +
                            "\"actionID\": \"%s\", " +
                            "\"visibleHeight\": \"%d\", " +
                            "\"viewHeight\": \"%d\" " +
                            "}, \"type\": \"KEYBOARDACTION\" }}",
                    currentState,
                    visibleHeight,
                    viewHeight)
            Logger.logger.debug("ADPWebView", "Keyboard Action json: $keyboardInfoJson")
            // No need to dispatch an keyboard event if the webview is not shown.
            if (getView().visibility == View.VISIBLE) {
                dispatchEvent("KEYBOARDACTION", keyboardInfoJson)
            }
        }
    }

    fun hasNavigationListener(): Boolean {
        // False when the plugin is missing or has no NAVIGATION listener.
        return getEventPlugin()?.hasListener("NAVIGATION") ?: false
    }

    /**
     * True only when a BACKBUTTONACTION listener exists and the dispatch reports success.
     */
    fun handleBackButton(): Boolean {
        return getEventPlugin()?.let {
            if (it.hasListener("BACKBUTTONACTION")) {
                dispatchEvent("BACKBUTTONACTION", "{'Event':{'type':'BACKBUTTONACTION'}}")
            } else {
                false
            }
        } ?: false
    }

    fun invokeMiniAppProcessAction(action: String?) {
        action?.let {
            // The action text is inserted as-is as the JavaScript argument, so it must already be
            // valid script, e.g. a quoted string or an object literal.
            val script = "App.processAction(${action});"
            Logger.logger.debug("ADPWebView", "invokeMiniAppProcessAction: $script")
            evaluateJavascript(script)
        }
    }

    fun invokeMiniAppProcessEvent(event: String?) {
        event?.let {
            // Works like invokeMiniAppProcessAction but calls App.processEvent; a null event does
            // nothing.
            val script = "App.processEvent($event);"
            Logger.logger.debug("ADPWebView", "invokeMiniAppProcessEvent: $script")
            evaluateJavascript(script)
        }
    }
}
