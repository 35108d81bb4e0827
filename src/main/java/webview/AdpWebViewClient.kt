/*
 * Decides, for each resource request and navigation in a Cordova WebView, whether to answer it
 * locally, rewrite it and fetch it through the app's network layer, hand it to another app, or
 * defer to the base client. File-scheme cordova paths and configured prefixes are served from
 * bundled assets, and configured common paths are served from the common directory after a
 * containment check. While a page under the redboxroute has started, landing-page URLs are fetched
 * and passed through the header injector, and API URLs are rerouted through /api/redboxroute.
 * onPostBody stores a body that the next network fetch forwards, so it must arrive before the
 * matching request is intercepted.
 */
package webview

import analytics2.AnalyticsTracker
import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.MailTo
import android.net.Uri
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import com.galratra.android.AppConstants
import com.galratra.android.R
import com.galratra.android.maffmanager.MaffManager
import com.galratra.android.networking.NetworkManager
import com.galratra.android.session.SessionManager
import activity.callbacks.DeeplinkHandler
import app.localization.LocalizationManager
import logging.Logger2
import utils.DeviceUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.util.regex.Pattern
import org.apache.cordova.engine.SystemWebViewClient
import org.apache.cordova.engine.SystemWebViewEngine

class AdpWebViewClient(context: Activity, private val mMaffManager: MaffManager,
                       private val mLocalizationManager: LocalizationManager,
                       private val mSessionManager: SessionManager,
                       private val mNetworkManager: NetworkManager,
                       private val mMobileAnalytics: AnalyticsTracker,
                       parentEngine: SystemWebViewEngine)
    : SystemWebViewClient(parentEngine), PostBodyListener {

    /**
     * Set by onPageStarted and read by shouldInterceptRequest, which injects or rewrites only
     * while it is true. It is shared across requests, so it reflects the most recently started
     * page.
     */
    private var landingPage = false
    /**
     * Latest body from onPostBody. Nothing here clears it, so each later network fetch forwards
     * the same body until onPostBody replaces it.
     */
    private var requestBody: String? = null
    private val activity: Activity = context

    init {
        // The cast assumes the engine's view is a WebView and throws otherwise.
        val webView = parentEngine.view as WebView
        // Exposes the interceptor to page scripts under the name interception, with this client as
        // its listener.
        webView.addJavascriptInterface(WebViewInterceptor(this), "interception")
        val settings = webView.settings
        // These flags let content loaded from file URLs reach other file and remote origins. DOM
        // storage gives pages localStorage and sessionStorage.
        settings.allowFileAccess = true
        settings.allowUniversalAccessFromFileURLs = true
        settings.allowFileAccessFromFileURLs = true
        settings.domStorageEnabled = true
    }

    private fun loadAsset(relativePath: String): WebResourceResponse? {
        // The response is always typed as JavaScript in UTF-8, whatever the file is. The path is
        // resolved under the www folder of the assets, and opening a missing asset throws.
        return WebResourceResponse("text/javascript", StandardCharsets.UTF_8.name(), activity.assets.open("www/$relativePath"))
    }

    private fun showAlert(message: String) {
        // The button label comes from localization, with Ok as the fallback.
        val alertTitle = mLocalizationManager.getStringOrDefault("AND_ok", "Ok")
        AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(alertTitle) { dialog, _ -> dialog.dismiss() }
                .show()
    }


    private fun isAppUrl(url: String) = url.contains(mSessionManager.getApiRootUrl()) && !url.contains("/api/redboxroute")

    /**
     * Rejects relative paths that climb out of the common directory. Both paths are canonicalised,
     * which resolves .. segments and symlinks, and the file must equal the base or start with the
     * base plus a separator. The separator check stops a sibling such as common2 from passing for
     * base common. For example, base /data/common with ../secret resolves to /data/secret and is
     * rejected.
     */
    @Throws(FileNotFoundException::class)
    private fun resolveCommonFile(relativePath: String): File {
        val file = File(mMaffManager.commonDir, relativePath)
        try {
            val basePath = File(mMaffManager.commonDir, "").canonicalPath
            val filePath = file.canonicalPath
            val baseWithSeparator = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
            if (filePath != basePath && !filePath.startsWith(baseWithSeparator)) {
                throw FileNotFoundException("Resource outside common directory: $relativePath")
            }
        } catch (e: FileNotFoundException) {
            // Rethrown unchanged, because FileNotFoundException is itself an IOException and would
            // otherwise be replaced by the generic message below.
            throw e
        } catch (e: IOException) {
            // Other canonicalisation failures surface as FileNotFoundException, the only type
            // shouldInterceptRequest catches.
            throw FileNotFoundException("Unable to resolve resource: $relativePath")
        }
        // Existence is not checked here, so a missing file only fails when buildLocalResponse
        // opens it.
        return file
    }

    /**
     * Forwards the request's method and original headers together with the stored requestBody, not
     * a body taken from the request itself.
     */
    private fun fetchFromNetwork(url: String, request: WebResourceRequest): WebResourceResponse? {
        Logger2.logger.debug(TAG, "getWebResourceFromCacheOrHttp url = $url Method = ${request.method}")
        return mNetworkManager.executeWebViewResourceRequest(url,
                request.method,
                request.requestHeaders,
                requestBody,
                true,
                false)
    }

    private fun isPreDit(uri: Uri) = false

    private fun redirectToRedbox(url: String) = url.replace(
            mSessionManager.getApiRootUrl(),
            mSessionManager.getApiRootUrl() + "/api/redboxroute")

    override fun onPostBody(body: String?) {
        Logger2.logger.debug(TAG, "******* Next Request Body = $body *******")
        // A null body clears the stored one.
        requestBody = body
    }

    override fun onPageFinished(view: WebView, url: String) {
        Logger2.logger.debug(TAG, "onPageFinished() url = $url")
        super.onPageFinished(view, url)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        // Recomputed on every page start, so leaving a redboxroute page turns interception off
        // again. A null URL counts as not landing.
        mSessionManager.getApiServerUrl().let {
            landingPage = url?.contains("$it/redboxroute") ?: false
        }

        Logger2.logger.info(TAG, "onPageStarted() - $url")
        super.onPageStarted(view, url, favicon)
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        super.onReceivedError(view, request, error)

        Logger2.logger.error(TAG, Throwable("Webview received error with url = ${request.url} | errorCode = ${error.errorCode} | description = ${error.description}"))
    }

    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        super.onReceivedSslError(view, handler, error)

    }

    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
        Logger2.logger.debug(TAG, "shouldInterceptRequest() url = ${request.url}")
        val url = request.url
        val urlString = url.toString()
        val scheme = url.scheme
        url.host
        val path = url.path

        // The order matters: cordova file paths come first, then asset prefixes, then
        // common-directory paths, and only then the landing-page rewrite, so a local match always
        // wins over a network fetch. The adpapp scheme skips all of it.
        try {
            if (scheme == "file") {
                if (path != null && path.contains("/cordova/")) {
                    Logger2.logger.debug(TAG, "Returning assets cordova.js ...")
                    // For example, /android_asset/www/cordova/plugins/x.js loads asset
                    // www/plugins/x.js.
                    return loadAsset(path.substringAfter("/cordova/"))
                }
            } else if (scheme != "adpapp") {

                if (path != null) {
                    for (prefix in prefixes) {
                        // The prefix comparison ignores case. Elements are cast to String because
                        // the list type comes from AppConstants.
                        if (path.startsWith(prefix as String, true)) {
                            return loadAsset(path.substringAfter(prefix))
                        }
                    }

                    for (prefix in containsPaths) {
                        if (path.contains(prefix as String)) {
                            // Everything after the first occurrence of the common path is resolved
                            // under the common directory. A rejected path throws and falls through
                            // to the base client.
                            return buildLocalResponse(resolveCommonFile(path.substringAfter(prefix)))
                        }
                    }
                }

                // Landing URLs take precedence over API URLs. A URL matching neither falls to the
                // base client.
                if (landingPage && !isPreDit(request.url)) {
                    if (isLandingUrl(urlString)) {
                        Logger2.logger.debug(TAG, "doesMatchLandingPagePattern : $urlString \n ... injecting javascript ...")
                        val webResourceResponse = fetchFromNetwork(urlString, request)

                        // The page receives whatever injectInterceptHeader returns for the fetched
                        // response.
                        return WebViewInterceptor.injectInterceptHeader(activity, webResourceResponse)
                    } else if (isAppUrl(urlString)) {
                        val replacedUrl = redirectToRedbox(urlString)
                        Logger2.logger.debug(TAG, "URL Request Intercepted: $url replaced with: $replacedUrl")
                        return fetchFromNetwork(replacedUrl, request)
                    }
                }
            }
        } catch (e: FileNotFoundException) {
            // The error is logged and swallowed, so the request then falls to the base client
            // below.
            Logger2.logger.error(TAG, e)
        }

        return super.shouldInterceptRequest(view, request)
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        Logger2.logger.debug(TAG, "shouldOverrideUrlLoading url= ${request.url} isRedirect = ${request.isRedirect}")
        val curUrl = view.url.orEmpty()
        val newUrl = request.url?.toString() ?: ""

        // mailto links never load in the WebView. They open an ACTION_VIEW intent, with to and cc
        // wrapped as one-element arrays because EXTRA_EMAIL and EXTRA_CC take string arrays.
        if (MailTo.isMailTo(request.url.toString())) {
            Logger2.logger.debug(TAG, "found mailTo: url from webview, launching action view intent")
            val requestUrl = request.url.toString()
            val mailToIntent = Intent(Intent.ACTION_VIEW, Uri.parse(requestUrl))

            val mailToValues = MailTo.parse(requestUrl)
            mailToValues.to?.let {
                mailToIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(it))
            }
            mailToValues.subject?.let {
                mailToIntent.putExtra(Intent.EXTRA_SUBJECT, it)
            }
            mailToValues.body?.let {
                mailToIntent.putExtra(Intent.EXTRA_TEXT, it)
            }
            mailToValues.cc?.let {
                mailToIntent.putExtra(Intent.EXTRA_CC, arrayOf(it))
            }

            view.context.startActivity(mailToIntent)
            return true
        }

        // On every redirect, the Cordova view, when it is an ADPWebView, adds its custom cookies
        // for the target URL before the downtime check runs.
        if (request.isRedirect) {
            request.url?.let {
                val engine = parentEngine.cordovaWebView as? ADPWebView
                engine?.addCustomCookies(it.toString())
            }
        }

        if (request.isRedirect && newUrl.contains("downtime")) {
            // The count lives in a view tag, so it persists across calls for this WebView and is
            // never reset here. For example, the first downtime redirect gives 1 and reloads; the
            // fourth gives 4, which logs the failure and lets the base client follow the redirect.
            var retryCount = (view.getTag(R.id.downtime_webview_retry_count) as Int?) ?: 0
            retryCount += 1
            Logger2.logger.debug(TAG, "shouldOverrideUrlLoading url= $newUrl \n headers = " +
                    "${request.requestHeaders} \n isRedirect = ${request.isRedirect} \noriginal " +
                    "webView url = $curUrl \n retryCount = $retryCount")

            if (retryCount <= 3) {
                // Reloads the current page instead of following the redirect. Returning true
                // cancels the downtime navigation.
                view.reload()
                view.setTag(R.id.downtime_webview_retry_count, retryCount)
                mMobileAnalytics.logWebViewReloadRetry(curUrl, retryCount)
                return true
            } else {
                mMobileAnalytics.logWebViewReloadFailed(curUrl, retryCount)
            }
        }
        return super.shouldOverrideUrlLoading(view, request)
    }

    override fun onReceivedError(view: WebView, aErrorCode: Int, description: String, failingUrl: String) {
        super.onReceivedError(view, aErrorCode, description, failingUrl)
        Logger2.logger.error(TAG, Throwable("Webview received error with url = $failingUrl | errorCode = $aErrorCode | description = $description"))
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        Logger2.logger.debug(TAG, "shouldOverrideUrlLoading url= $url")
        // Attempt to detect if we're dealing with an app deep link
        val appDeeplink = String.format("%s:/", "adpapp")
        // Deep links go to the activity only when it implements DeeplinkHandler; otherwise they
        // fall through to the later checks.
        if (url.startsWith(appDeeplink) && activity is DeeplinkHandler) {
            activity.invokeDeeplink(url, false)
            return true
        }

        // tel links are always consumed. They dial only if the device has telephony, it is enabled
        // and calls are allowed. Otherwise an alert shows the message and the number, with
        // substring(4) stripping the tel: prefix, so tel:5551234 shows 5551234.
        if (url.startsWith("tel:")) {
            try {
                if (activity.packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)
                        && DeviceUtils.isTelephonyEnabled(activity)
                        && DeviceUtils.isPhoneCallAllowed(activity)) {
                    val intent = Intent(Intent.ACTION_DIAL)
                    intent.data = Uri.parse(url)
                    activity.startActivity(intent)
                } else {
                    val errText = mLocalizationManager.getResourceString("AND_cantPlacePhoneCall", R.string.cant_place_phone_call)
                    val number = url.substring(4, url.length)
                    showAlert("$errText $number")
                }
            } catch (ex: ActivityNotFoundException) {
                val errText = mLocalizationManager.getResourceString("AND_noApplicationAvailableToPlaceCall", R.string.no_application_available_to_place_call)
                showAlert(errText)
            }
            return true
        }

        if (isPreDit(Uri.parse(url))) {
            val additionalHeaders = HashMap<String, String>()

            additionalHeaders["CONSUMERAOID"] = "RDBX"
            additionalHeaders["ConsumerAppOID"] = "RDBX"

            view.loadUrl(url, additionalHeaders)
            Logger2.logger.debug(TAG, "This is PRE-DIT, so adding additiona headers: $additionalHeaders")
            return true
        }

        return super.shouldOverrideUrlLoading(view, url)
    }

    companion object {
        private const val TAG = "ADPWebViewClient"

        /**
         * Captures a letters-only hash route with at most one hyphenated suffix at the very end of
         * the URL.
         */
        private val landingPattern: Pattern = Pattern.compile("/#/([a-zA-Z]+)(-[a-zA-Z]+)?$")
        private val prefixes = AppConstants.cordovaPaths
        private val containsPaths = AppConstants.mobileCommonPaths

        // Serves a file from the local common directory, typed by its extension
        @Throws(FileNotFoundException::class)
        private fun buildLocalResponse(file: File): WebResourceResponse {
            Logger2.logger.debug(TAG, "Getting local file for resource: $file")
            // The encoding is fixed at UTF-8. Opening the stream throws FileNotFoundException for
            // a missing file, which shouldInterceptRequest catches.
            val mimeType = DeviceUtils.getMimeType(file.toString())
            val encoding = StandardCharsets.UTF_8.name()
            val inputStream = FileInputStream(file)

            return WebResourceResponse(mimeType, encoding, inputStream)
        }

        fun isLandingUrl(url: String) = landingPattern.matcher(url).find()
    }

}
