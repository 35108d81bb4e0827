package auth.web

import core.AuthEventListener
import core.AuthState
import core.BiometricEnrollCallback
import core.BiometricHelper
import core.CookieListener
import core.DeviceUtils
import core.SecurityInfo
import core.TrackingEvent
import model.AuthMode
import model.PrefKey
import state.LoadingState
import secure.prefs.EncryptedPrefsStore
import strings.StringUtils
import result.AuthSuccess
import geography.RegionResolver
import login.olp.OlpAuthManager
import app.browser.CustomTabLauncher
import app.webview.WebViewSetup
import app.webview.WebViewUrlClient
import app.unsigned.AnalyticsPair
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.URLUtil
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricPrompt
import com.welnolor.nexo.aimandroidsdk.activity.AimSdkActivity
import com.welnolor.nexo.aimandroidsdk.activity.WebViewActivity
import com.welnolor.nexo.aimandroidsdk.model.exceptions.AuthenticationException
import com.welnolor.nexo.aimandroidsdk.model.exceptions.AuthenticationException.BiometricErrors
import com.welnolor.nexo.aimandroidsdk.model.exceptions.AuthenticationException.ConnectivityErrors
import com.welnolor.nexo.aimandroidsdk.model.exceptions.AuthenticationException.IdentityProviderBrokerErrors
import com.welnolor.nexo.aimandroidsdk.model.exceptions.AuthenticationException.LoginFlowErrors
import com.welnolor.nexo.aimandroidsdk.model.exceptions.AuthenticationException.SsrErrors
import java.lang.ref.WeakReference
import java.util.UUID
import okhttp3.OkHttpClient

/**
 * Main client of the AIM Android SDK.
 *
 * Handles the authentication flows, session management,
 * biometric enrollment, and WebView pre-fetch loading.
 *
 * ## Usage
 * ```kotlin
 * val sdk = AuthClient.Builder
 *     .withOkHttpClient(okHttpClient)
 *     .withPrefetch(true)
 *     .build(context, ipbUrl)
 * ```
 *
 * ## Authentication Flows
 * - **Local (biometric):** Uses a stored refresh blob + biometric prompt
 * - **Remote (browser):** Opens the browser flow for full IDP authentication
 * - **Sign Up:** Opens the browser flow for account creation
 * - **WebView:** Pre-loads a hidden WebView and pushes a full-screen WebViewActivity
 *
 * @see AimSdkActivity
 * @see WebViewActivity
 */
class AuthClient {

  internal lateinit var clientActivityContext: Context

  private lateinit var clientActivity: AppCompatActivity

  var webView: WebView? = null
    private set

  /**
   * When this is null, every read of webViewActivity returns a new WebViewActivity, so state set
   * through the getter is not kept between reads.
   */
  private var prefetchActivity: WebViewActivity? = null

  /** The pre-fetch activity, or a new instance when none is set. */
  var webViewActivity: WebViewActivity
    get() = prefetchActivity ?: WebViewActivity()
    set(value) {
      prefetchActivity = value
    }

  internal var webViewLaunched = false

  private var pendingUrl: Uri? = null

  private var ssrUrl: Uri = Uri.EMPTY

  /**
   * The Identity Provider Broker URL.
   *
   * Setting it validates the host against the allowed lists and strips the
   * fragment and query. A host that is not allowed leaves the value unchanged.
   */
  var ipbUrl: Uri = Uri.EMPTY
    set(value) {
      // A missing host counts as "". A host in neither list is only logged: the old value stays,
      // possibly Uri.EMPTY, and nothing is thrown.
      if (value.host.orEmpty() !in AuthConfig.ipbHosts && value.host.orEmpty() !in AuthConfig.ipbFallbackHosts) {
        logError("Invalid IPB domain name (${value.host}), is it in allowed hosts list?")
      } else {
        // The format check runs only for an allowed host, so a malformed URL on an allowed host
        // throws.
        if (!URLUtil.isValidUrl(value.toString())) throw SsrErrors.invalidIpbFormatError()
        field = Uri.parse(
          StringUtils.truncateAt(
            StringUtils.truncateAt(
              value.normalizeScheme().toString(),
              "#"
            ),
            "?"
          )
        )
        PrefKey.setDomain(field.host.toString())
        // Every accepted assignment drops both in-memory refresh blobs, even when the host is the
        // same as before.
        dummyRefreshBlob = ""
        nonNullRefreshBlob = ""
        logDebug("IPB added: $field")
        logDebug("Working with domain: ${PrefKey.currentDomain()}")
      }
    }
  private var authMode: AuthMode = AuthMode.V2
  internal var userAgent: String = ""
  internal var okHttpClient: OkHttpClient? = null

  internal var listener: AuthEventListener? = null

  internal var dummyRefreshBlob: String = ""
  internal var nonNullRefreshBlob: String = ""
  internal var attemptCount: Int = 0
  internal var startTime: Long = 0
    private set
  internal var promptFlag: Boolean = false

  private var transactionId: String? = null
  private var identifier: String? = null

  /**
   * Reading the lateinit clientActivityContext before it is set throws, so entry points check this
   * first.
   */
  private fun hasClientContext(): Boolean = ::clientActivityContext.isInitialized

  private fun isPrefetchAvailable(): Boolean {
    // getLoginStatus has side effects: it sends tracking events and can remove stored blobs.
    val available = AuthConfig.isWebViewEnabled() && !(getLoginStatus().second)
    logDebug("Is web view prefetch available? $available")
    return available
  }

  private fun updatePrefetchUrl(url: Uri) {
    webView?.let { wv ->
      logDebug("Pre-fetching webView: Set a new URL: $url")
      LoadingState.setLoading(false)
      // Stopping the load and resetting the load state always happen. The reload below is skipped
      // only when the URL is unchanged and the activity has already launched.
      wv.stopLoading()
      webViewActivity.resetLoadState()
      if (pendingUrl?.toString() != url.toString() || !webViewLaunched) {
        pendingUrl = url
        wv.loadUrl(url.toString())
      }
    }
  }

  /** Clears the sign-in-in-progress flag after a short delay on the main thread. */
  fun resetAfterDelay() {
    // Posted to the main looper, so this can be called from any thread. The flag stays set for 350
    // ms after the call, and until then signInWithLocalAuth and signUp return early.
    android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
      AuthConfig.setSignInInProgress(false)
    }, 350)
  }

  /**
   * Clears cookies, destroys the pre-fetch [WebView] and optionally begins a new one.
   *
   * @param startNewPrefetch If true, immediately start loading a new pre-fetch
   */
  fun resetWebView(startNewPrefetch: Boolean) {
    LoadingState.setLoading(false)
    pendingUrl = null

    val cookieManager = android.webkit.CookieManager.getInstance()
    // This removes every WebView cookie of the app, not only the broker's. flush persists the
    // removal.
    cookieManager?.removeAllCookies(null)
    cookieManager?.flush()

    webView?.let { web ->
      web.clearHistory()
      (web.parent as? ViewGroup)?.removeView(web)
      web.destroy()
      webView = null
    }

    if (startNewPrefetch) {
      // buildFullAuthUri reads clientActivity, so this branch requires configure to have run.
      startPrefetch(buildFullAuthUri())
    }
  }

  /** Holds the shared [AuthClient] instance through a [WeakReference]. */
  companion object {

    /**
     * The client is held weakly. Once nothing else references it, getShared creates a new,
     * unconfigured instance without the OkHttp client, user agent or listener.
     */
    @Volatile
    private var sharedRef: WeakReference<AuthClient>? = null

    @Synchronized
    fun getOrCreate(clientActivityContext: Context): AuthClient {
      // Storage init is tried on every call, and its failures are swallowed.
      initStorage(clientActivityContext)
      val std = sharedRef?.get() ?: AuthClient().also {
        sharedRef = WeakReference(it)
      }
      // The context is replaced on every call, including for an existing instance.
      std.clientActivityContext = clientActivityContext
      return std
    }

    val shared: AuthClient
      @JvmName("sharedClient") get() = getShared()

    @Synchronized
    fun getShared(): AuthClient {
      sharedRef?.get()?.let { return it }
      val instance = AuthClient()
      sharedRef = WeakReference(instance)
      return instance
    }

    private fun initStorage(context: Context) {
      try {
        EncryptedPrefsStore.init(context)
      } catch (_: Exception) {
        // Storage stays uninitialized; reads fall back to defaults.
      }
    }
  }

  object Builder {

    private var target: AuthClient? = null

    private fun target(): AuthClient = target ?: getShared().also { target = it }

    fun withOkHttpClient(okHttpClient: OkHttpClient): Builder {
      // Builder values are written straight onto the shared instance, which the Builder holds
      // strongly until build.
      target().okHttpClient = okHttpClient
      return this
    }

    fun withUserAgent(userAgent: String): Builder {
      target().userAgent = userAgent
      return this
    }

    fun withPrefetch(enabled: Boolean): Builder {
      // This is a global AuthConfig setting, not an instance field.
      AuthConfig.setWebViewEnabled(enabled)
      return this
    }

    fun withListener(listener: AuthEventListener): Builder {
      target().listener = listener
      return this
    }

    /**
     * Configures the shared client for [context] and the given broker URL.
     *
     * @param context Activity context
     * @param identityProviderBrokerUrl The IDP Broker URL
     * @return The shared [AuthClient]
     */
    fun build(context: Context, identityProviderBrokerUrl: Uri): AuthClient {
      target()
      getOrCreate(context).configure(context, identityProviderBrokerUrl)
      return getShared().also { target = null }
    }
  }

  /**
   * Logs all stored preferences and in-memory values (masked) for debugging.
   */
  private fun logSavedValues() {
    val savedRefreshBlob = EncryptedPrefsStore.getString(PrefKey.REFRESH_BLOB, "empty")
    val savedMobileSecret = EncryptedPrefsStore.getString(PrefKey.MOBILE_SECRET, "empty")
    val savedDeviceId = EncryptedPrefsStore.getString(PrefKey.DEVICE_ID, "empty")
    val savedOState = EncryptedPrefsStore.getString(PrefKey.O_STATE, "empty")
    val savedApiHost = EncryptedPrefsStore.getString(PrefKey.API_HOST, "empty")
    logDebug("For domain: ${PrefKey.currentDomain()}")
    logDebug("* Saved refreshBlob: ${StringUtils.mask(savedRefreshBlob, 7)}")
    logDebug("* Saved mobileSecret: ${StringUtils.mask(savedMobileSecret, 7)}")
    logDebug("* Saved deviceId: ${StringUtils.mask(savedDeviceId, 7)}")
    logDebug("* Saved ostate: ${StringUtils.mask(savedOState, 7)}")
    logDebug("* Saved apiHost: $savedApiHost")
    logDebug("* In memory dummyRefreshBlob: ${StringUtils.mask(dummyRefreshBlob, 7)}")
    logDebug("* In memory nonNullRefreshBlob: ${StringUtils.mask(nonNullRefreshBlob, 7)}")
  }

  /**
   * Starts the WebView pre-fetch: creates a hidden [WebView] with [WebViewUrlClient].
   *
   * @param uri The IPB URL to pre-load
   */
  private fun startPrefetch(uri: Uri) {
    logDebug("Pre-fetching webView: URI: $uri")
    // Callers reach this only with webView null: configure checks it, and resetWebView destroys
    // the old one first.
    webView = WebView(clientActivityContext)
    webView?.let { wv ->
      wv.webViewClient = WebViewUrlClient(DeviceUtils.urlScheme(clientActivityContext), webViewActivity)
      WebViewSetup.setup(wv)
    }
    updatePrefetchUrl(uri)
  }

  /**
   * Stores the SSR URL after validating its domain against the allowed list
   * and ensuring it contains a PRC query parameter.
   *
   * @param uri The SSR URL to validate and store
   * @throws AuthenticationException if the host is unauthorized, the URL is invalid or PRC is missing
   */
  private fun validateSsrUrl(uri: Uri) {
    logDebug("Setting ssrUrl. Value: $uri")

    // The checks run in order: host, then format, then prc. ssrUrl is assigned only when all three
    // pass.
    if (uri.host.orEmpty() !in AuthConfig.ssrHosts) {
      logError("Invalid SSR domain name (${uri.host}), is it in allowed hosts list?")
      throw SsrErrors.unauthorizedSsrDomainErrorFactory(uri.host ?: "empty")
    }

    if (!URLUtil.isValidUrl(uri.toString())) {
      throw SsrErrors.invalidSsrFormatErrorFactory(uri.toString())
    }
    // A present but empty prc is not null, so it passes.
    uri.getQueryParameter("prc")?.let { ssrUrl = uri } ?: run {
      logError("Missing PRC query parameter in URL $uri")
      throw SsrErrors.missingPrcErrorFactory(uri.toString())
    }
  }

  /**
   * Opens the authentication URL.
   *
   * Hands off to the default browser when [CustomTabLauncher] asks for it,
   * otherwise starts [AimSdkActivity] with the URL.
   *
   * @param authUrl The full IDP authentication URL
   */
  private fun startAuthFlow(authUrl: Uri) {
    logDebug("Starting authentication flow for: $authUrl")

    // The default-browser path uses clientActivity, which is set only by configure.
    if (CustomTabLauncher.shouldUseDefaultBrowser(clientActivityContext)) {
      CustomTabLauncher.openInDefaultBrowser(clientActivity, authUrl)
    } else {

      // The URI reaches AimSdkActivity through a static setter, not the intent.
      AimSdkActivity.storePendingUri(authUrl)
      val intent = Intent(clientActivityContext, AimSdkActivity::class.java)
      clientActivityContext.startActivity(intent)
    }
  }

  /**
   * Validates all pre-conditions before starting an authentication flow.
   *
   * @param isWebView If true, skips biometric and security state checks
   * @return An [AuthenticationException] if a precondition fails, null otherwise
   */
  private fun checkPreRequisites(isWebView: Boolean = false): AuthenticationException? {
    // The first failing check wins. The context check comes first because the later checks read
    // the context.
    return if (!hasClientContext()) {
      SsrErrors.sdkNotInitializedError()
    } else if (ipbUrl.host.orEmpty() !in AuthConfig.ipbHosts &&
      ipbUrl.host.orEmpty() !in AuthConfig.ipbFallbackHosts
    ) {
      IdentityProviderBrokerErrors.hostNameErrorFactory(ipbUrl.host ?: "empty")
    } else if (!DeviceUtils.isNetworkAvailable(clientActivityContext)) {
      ConnectivityErrors.noInternetConnectionError()
    } else if (!isWebView && getSessionState().first == "NONE") {
      BiometricErrors.hwNotPresentError()
    } else if (!isWebView && !getSessionState().second) {
      BiometricErrors.noBiometricsEnrolledError()
    } else {
      null
    }
  }

  /**
   * Queries the device's biometric hardware and enrollment status.
   *
   * @return A pair of (security state name, biometric enabled)
   */
  fun getSessionState(): AnalyticsPair<String, Boolean> {
    TrackingEvent.SecurityStatus.event().send()
    if (!hasClientContext()) return AnalyticsPair("", false)
    val ti = SecurityInfo(clientActivityContext)
    val enabled = ti.isBiometricEnabled
    val state = ti.authState()
    // NONE gives 0 even when biometrics are enabled. Otherwise enabled gives 2, else 1.
    val level = when {
      state == AuthState.NONE -> 0
      enabled -> 2
      else -> 1
    }
    TrackingEvent.SecurityStatus.securityLevel().invoke(level.toInt()).send()
    return AnalyticsPair(state.toString(), enabled)
  }

  /**
   * Builds the full IDP authentication URL with all required query parameters.
   *
   * Priority: ostate (stored) > identifier (from setIdentifier) > none.
   *
   * @return The authentication URL ready to open in a browser or WebView
   */
  private fun buildFullAuthUri(): Uri {

    val ostate = EncryptedPrefsStore.getString(PrefKey.O_STATE, "")
    val identifierValue = identifier
    val authUrl = ipbUrl.buildUpon()
      .appendQueryParameter("run", "true")
      .appendQueryParameter("URLScheme", DeviceUtils.urlScheme(clientActivity))
      .appendQueryParameter("transaction_id", buildTransactionId())
      .also {
        // A stored ostate wins over identifier. A blank or null identifier is omitted.
        if (ostate.isNotEmpty()) {
          it.appendQueryParameter("ostate", ostate)
        } else if (identifierValue != null && !StringUtils.isBlank(identifierValue)) {
          it.appendQueryParameter("identifier", identifierValue)
        }
      }
      .build()
    // Parameter values keep the escaping that appendQueryParameter applied.
    return authUrl
  }

  /**
   * Builds a sign-up URL by appending IPB parameters to the SSR URL.
   *
   * @param signUpUri The SSR sign-up URL
   * @return The full sign-up URL with all required query parameters
   */
  private fun buildSignUpUrlWithReturn(signUpUri: Uri): Uri {

    DeviceUtils.resetState()

    // The return target is the broker URL with only run=true added.
    val returnUri = ipbUrl.buildUpon().appendQueryParameter("run", "true").build()

    return Uri.parse(
      Uri.decode(
        signUpUri.buildUpon()
          .appendQueryParameter("view", "app")
          .appendQueryParameter(
            "transaction_id",
            buildTransactionId()
          )
          .appendQueryParameter(
            "URLScheme",
            DeviceUtils.urlScheme(clientActivity) + ".aimsdk.ssr"
          )
          .appendQueryParameter(
            "returnUrl",
            Uri.encode(returnUri.toString())
          )
          .build().toString()
      )
    )
  }

  /**
   * Internal configuration method called by [Builder.build].
   *
   * Sets up the client context, validates the IPB URL, initializes the
   * WebView pre-fetch if enabled, and starts pre-loading.
   *
   * @param context Activity context
   * @param identityProviderBrokerUrl The IDP Broker URL
   */
  private fun configure(context: Context, identityProviderBrokerUrl: Uri) {
    clientActivityContext = context
    // A context that is not an AppCompatActivity throws here, after clientActivityContext has
    // already been set.
    clientActivity = context as AppCompatActivity
    // This goes through the ipbUrl setter: a disallowed host keeps the previous value, and a
    // malformed allowed URL throws.
    ipbUrl = identityProviderBrokerUrl
    logDebug("IPB used when build SDK: $ipbUrl")

    val webViewUserAgent = DeviceUtils.userAgent(context)
    val requestUserAgentValue = "$webViewUserAgent $userAgent"
    logDebug("Used user-agent: $requestUserAgentValue")

    logSavedValues()

    // prefetchActivity is replaced on every configure, even when a WebView already exists.
    prefetchActivity = if (AuthConfig.isWebViewEnabled()) WebViewActivity() else null

    if (isPrefetchAvailable()) {
      val uri = buildFullAuthUri()
      val viewPreLoad = webView
      logDebug("ViewPreLoad: $viewPreLoad")
      if (webView == null) {
        startPrefetch(uri)
      } else {
        // An existing WebView is reused. If the activity has not launched yet, the page is only
        // flagged for reload.
        if (!webViewLaunched) {
          prefetchActivity?.setReloadPending(true)
        }
      }
    }
    // This runs after the prefetch URL is built, so a valid id reaches that page only through the
    // reload flag set in setTransactionId.
    setTransactionId(DeviceUtils.getExternalTransactionId())
  }

  fun setTransactionId(trId: String?) {
    // An invalid or null id keeps the previous transactionId.
    if (trId.orEmpty() !in AuthConfig.getTransactionIdPattern()) {
      logError("Invalid external transactionId ($trId), is it in UUID format? An internal auto generated transactionId will be used instead.")
    } else {
      transactionId = trId
      if (isPrefetchAvailable()) prefetchActivity?.setReloadPending(true)
    }
  }

  /**
   * Clears the in-memory refresh blobs.
   *
   * @return false if the client context is not set, true otherwise
   */
  fun clearLocalCredentials(): Boolean {
    // The event is sent even without a context. Only the in-memory copies are cleared; storage is
    // untouched.
    TrackingEvent.ClearLocal.event().send()
    if (!hasClientContext()) return false
    dummyRefreshBlob = ""
    nonNullRefreshBlob = ""
    logSavedValues()
    return true
  }

  /**
   * Clears the entire session: refresh blob, OAuth state, API host, and in-memory copies.
   *
   * Returns false if context is unavailable.
   */
  fun clearSession(): Boolean {
    TrackingEvent.ResetSession.event().send()
    if (!hasClientContext()) return false
    // DEVICE_ID and MOBILE_SECRET are kept.
    EncryptedPrefsStore.remove(PrefKey.REFRESH_BLOB)
    EncryptedPrefsStore.remove(PrefKey.O_STATE)
    EncryptedPrefsStore.remove(PrefKey.API_HOST)
    dummyRefreshBlob = ""
    nonNullRefreshBlob = ""
    logSavedValues()
    return true
  }

  /**
   * Sets the identifier passed to OLP.
   *
   * When the WebView pre-fetch is available, marks the pre-fetched page
   * for reload so the new identifier is picked up.
   *
   * @param id The user identifier
   */
  fun setIdentifier(id: String?) {
    println("AIM-SDK: setting identifier to OLP: $id")
    identifier = id
    // The identifier reaches the URL only when no ostate is stored.
    if (isPrefetchAvailable()) prefetchActivity?.setReloadPending(true)
  }

  /**
   * Initiates local biometric authentication.
   *
   * Shows a biometric prompt, and on success fetches a session cookie
   * and returns authentication success. No browser is opened.
   *
   * If hardware is no longer present or no biometrics are enrolled,
   * clears stored credentials and will no longer work until re-enrollment.
   *
   * @param onCompleteListener Callback for success or failure
   */
  fun signInWithLocalAuth(onCompleteListener: BiometricEnrollCallback) {
    // Returns without calling the listener while a sign-in is in progress.
    if (AuthConfig.isSignInInProgress()) {
      return
    }
    startTime = System.currentTimeMillis()
    TrackingEvent.SignInLocal.attempt().send()
    val preConditionsFailed = checkPreRequisites()
    if (preConditionsFailed != null) {
      if (preConditionsFailed == BiometricErrors.hwNotPresentError() ||
        preConditionsFailed == BiometricErrors.noBiometricsEnrolledError()
      ) {
        // Losing the hardware or enrollment invalidates the stored blob.
        EncryptedPrefsStore.remove(PrefKey.REFRESH_BLOB)
        EncryptedPrefsStore.removeFromAll(PrefKey.API_HOST)
      }
      onCompleteListener.onFailure(preConditionsFailed)
      return
    }
    // Besides the biometric checks, a stored refresh blob is required.
    if (!getLoginStatus().second) {
      onCompleteListener.onFailure(LoginFlowErrors.incorrectLoginAttemptError())
      return
    }

    // attemptCount is per prompt and is shared with BiometricAuthCallback.
    attemptCount = 0
    TrackingEvent.SignInLocal.success().send()
    // The flag is set before the prompt. It is cleared only through resetAfterDelay: on error, on
    // each failed attempt, or in SessionFetchCallback.
    AuthConfig.setSignInInProgress(true)

    val biometricCallback = object : BiometricPrompt.AuthenticationCallback() {
      override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        BiometricHelper.onAuthenticated()
        val sessionFetchCallback = SessionFetchCallback(this@AuthClient, onCompleteListener)
        val authManager = OlpAuthManager()
        // The prompt is not dismissed here; SessionFetchCallback dismisses it once the fetch
        // finishes.
        authManager.requestRefreshBlob(sessionFetchCallback)
      }

      override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        resetAfterDelay()
        BiometricHelper.dismissPrompt()
        logDebug("Error when prompt biometric when sign in with local authentication, code: $errorCode")
        val aimErr = when (errorCode) {
          BiometricPrompt.ERROR_CANCELED -> BiometricErrors.canceledError()

          BiometricPrompt.ERROR_LOCKOUT -> BiometricErrors.tooManyAttemptsError()

          BiometricPrompt.ERROR_USER_CANCELED,
          BiometricPrompt.ERROR_NEGATIVE_BUTTON,
          -> BiometricErrors.userCancelledError()

          else -> BiometricErrors.messageFactory(errString.toString())
        }
        TrackingEvent.SignInLocal.failure().invoke(aimErr.errorCode).send()
        // The failure is delivered on the main thread.
        Handler(Looper.getMainLooper()).post {
          onCompleteListener.onFailure(aimErr)
        }
      }

      override fun onAuthenticationFailed() {
        resetAfterDelay()
        attemptCount++
        if (attemptCount >= 3) {
          BiometricHelper.dismissPrompt()
        }
      }
    }

    BiometricHelper.showPrompt(clientActivityContext, biometricCallback)
  }

  /**
   * Initiates the full authentication flow.
   *
   * When [AuthConfig.isWebViewEnabled] and [suppressBiometricChecks] is false,
   * opens a [WebViewActivity]; otherwise starts the browser flow.
   *
   * Before proceeding, validates the client context, the IPB domain and
   * network connectivity. Returns [AuthenticationException] if any check fails.
   *
   * @param onCompleteListener Callback for success or failure
   * @param suppressBiometricChecks If true, uses the browser flow even when the WebView is enabled.
   */
  fun signIn(onCompleteListener: BiometricEnrollCallback, suppressBiometricChecks: Boolean = false) {
    startTime = System.currentTimeMillis()
    TrackingEvent.SignInRemote.start().send()
    // true skips the biometric checks, so remote sign-in works without enrolled biometrics.
    val preConditionsFailed = checkPreRequisites(true)
    if (preConditionsFailed != null) {
      TrackingEvent.SignInRemote.failure().invoke(preConditionsFailed.errorCode).send()
      onCompleteListener.onFailure(preConditionsFailed)
      return
    }

    val authCallback = createCookieListener(onCompleteListener)
    // The listener is held statically, and a later signIn or signUp replaces it.
    AimSdkActivity.addListener(authCallback)

    val authUrl = buildFullAuthUri()

    // suppressBiometricChecks only selects the browser flow here; the biometric checks were
    // already skipped above.
    if (AuthConfig.isWebViewEnabled() && !suppressBiometricChecks) {
      TrackingEvent.SignInRemote.redirect().send()
      val url = buildFullAuthUri()
      launchWebViewActivity(url, onCompleteListener)
    } else {
      startAuthFlow(authUrl)
    }
  }

  /**
   * Creates the [CookieListener] that bridges OLP cookie results
   * back to the caller's [BiometricEnrollCallback].
   */
  private fun createCookieListener(onCompleteListener: BiometricEnrollCallback) = CookieListener { sessionCookieResult, exception ->
    if (sessionCookieResult?.cookie()?.name?.let { it in AuthConfig.getCookieNames() } == true) {
      TrackingEvent.SignInRemote.duration().invoke((System.currentTimeMillis() - startTime).toInt()).send()
      onCompleteListener.onSuccess(
        AuthSuccess(
          sessionCookieResult.cookie(),
          RegionResolver.geographyForCookie(sessionCookieResult.cookie()!!.name)
        )
      )
    } else {

      exception?.let {
        logError("Failure when sign in with remote authentication, returning error code ${exception.errorCode}")
        TrackingEvent.SignInRemote.failure().invoke(exception.errorCode).send()
        onCompleteListener.onFailure(exception)
      }
    }
  }

  /**
   * Launches [WebViewActivity] to display the authentication page.
   *
   * @param url The IDP authentication URL
   * @param onCompleteListener Callback for success or failure
   */
  private fun launchWebViewActivity(
    url: Uri,
    onCompleteListener: BiometricEnrollCallback
  ) {
    // Set before launch, so updatePrefetchUrl afterwards skips reloading an unchanged URL.
    webViewLaunched = true
    val intent = Intent(clientActivityContext, WebViewActivity::class.java).apply {
      putExtra("uri", url.toString())
    }
    WebViewActivity.setRedirectListener(onCompleteListener)
    clientActivityContext.startActivity(intent)
  }

  /**
   * Initiates the sign-up flow for SSR (Self Service Registration).
   *
   * Like [signIn], opens a [WebViewActivity] or the browser flow.
   * Validates the SSR URL domain and PRC before proceeding.
   *
   * @param signUpURL The SSR sign-up URL provided by the caller
   * @param onCompleteListener Callback for success or failure
   */
  fun signUp(signUpURL: Uri, onCompleteListener: BiometricEnrollCallback) {
    logDebug("Trying to sign up using: $signUpURL")
    // Returns silently, without calling the listener.
    if (AuthConfig.isSignInInProgress()) return

    startTime = System.currentTimeMillis()
    TrackingEvent.SignUp.start().send()

    // This reads clientActivityContext directly; before build it throws.
    if (!DeviceUtils.isNetworkAvailable(clientActivityContext)) {
      onCompleteListener.onFailure(ConnectivityErrors.noInternetConnectionError())
      return

    }
    // This throws to the caller instead of calling onFailure. It runs before the in-progress flag
    // is set, so the flag stays unchanged.
    validateSsrUrl(signUpURL)
    logDebug("Signing up with URL: $signUpURL")
    val authCallback = createCookieListener(onCompleteListener)
    AimSdkActivity.addListener(authCallback)

    val authUrl = buildSignUpUrlWithReturn(signUpURL)
    AuthConfig.setSignInInProgress(true)
    if (!AuthConfig.isWebViewEnabled()) {
      startAuthFlow(authUrl)
    } else {
      TrackingEvent.SignInRemote.redirect().send()
      // Loads the sign-up URL into the prefetch WebView, if one exists, before the activity opens.
      updatePrefetchUrl(authUrl)
      launchWebViewActivity(authUrl, onCompleteListener)
    }
  }

  /**
   * Moves the stored refresh blob into memory and removes the refresh blob
   * and the API host from storage.
   *
   * Returns false if the client context is not set.
   */
  fun moveRefreshBlobToMemory(): Boolean {
    TrackingEvent.MoveRefreshBlob.event().send()
    if (!hasClientContext()) return false
    // A missing blob copies "" and still returns true. The blob is read before it is removed.
    val refreshBlob = EncryptedPrefsStore.getString(PrefKey.REFRESH_BLOB, "")
    nonNullRefreshBlob = refreshBlob
    EncryptedPrefsStore.remove(PrefKey.REFRESH_BLOB)
    EncryptedPrefsStore.remove(PrefKey.API_HOST)
    return true
  }

  /**
   * Enables local authentication.
   *
   * When a refresh blob is held in memory and none is stored, shows the
   * biometric prompt and, on success, fetches a refresh blob through [OlpAuthManager].
   *
   * @param onCompleteListener Callback for success or failure
   */
  fun enableLocalAuthentication(onCompleteListener: BiometricEnrollCallback) {
    startTime = System.currentTimeMillis()
    TrackingEvent.SessionFetch.attempt().send()
    val preConditionsFailed = checkPreRequisites()
    if (preConditionsFailed != null) {
      if (preConditionsFailed == BiometricErrors.hwNotPresentError() ||
        preConditionsFailed == BiometricErrors.noBiometricsEnrolledError()
      ) {
        EncryptedPrefsStore.remove(PrefKey.REFRESH_BLOB)
      }
      onCompleteListener.onFailure(preConditionsFailed)
      return
    }
    val authCallback = BiometricAuthCallback(onCompleteListener, this@AuthClient)
    // Requires a blob in memory and none stored.
    if ((dummyRefreshBlob.isNotEmpty() ||
        nonNullRefreshBlob.isNotEmpty()) &&
      EncryptedPrefsStore.getString(PrefKey.REFRESH_BLOB, "").isEmpty()
    ) {
      attemptCount = 0
      TrackingEvent.SessionFetch.success().send()
      BiometricHelper.showPrompt(clientActivityContext, authCallback)
    } else {
      // With nothing stored, neither condition held, so the client is unauthorized. A stored blob
      // means local auth is already on.
      val errToReturn = when (EncryptedPrefsStore.getString(PrefKey.REFRESH_BLOB, "").isEmpty()) {
        true -> SsrErrors.unauthorizedClientError()
        false -> SsrErrors.localAuthenticationAlreadyEnabledError()
      }
      TrackingEvent.SessionFetch.failure().invoke(errToReturn.errorCode).send()
      onCompleteListener.onFailure(errToReturn)
    }
  }

  /**
   * Returns the current login state.
   * - First: the device security state name
   * - Second: true if a refresh blob is stored
   *
   * Stored credentials are cleared when biometrics are not enabled or not present.
   *
   * @return Pair of (security state name, refresh blob stored)
   */
  fun getLoginStatus(): AnalyticsPair<String, Boolean> {
    if (!hasClientContext()) return AnalyticsPair("", false)

    val sessionState = getSessionState()
    // Both checks clear storage for all domains before the stored blob is read, so the returned
    // flag reflects the clearing.
    if (!sessionState.second) {
      EncryptedPrefsStore.removeFromAll(PrefKey.REFRESH_BLOB)
      EncryptedPrefsStore.removeFromAll(PrefKey.API_HOST)
    }

    if (sessionState.first == "NONE") {
      EncryptedPrefsStore.removeFromAll(PrefKey.REFRESH_BLOB)
      EncryptedPrefsStore.removeFromAll(PrefKey.API_HOST)
    }

    val ti = SecurityInfo(clientActivityContext)
    val hasLoggedInBefore = EncryptedPrefsStore.getString(PrefKey.REFRESH_BLOB, "").isNotEmpty()
    val loginState = if (hasLoggedInBefore) 1 else 0
    TrackingEvent.LoginStatus.loginState().invoke(loginState.toInt()).send()
    return AnalyticsPair(ti.authState().toString(), hasLoggedInBefore)
  }

  /**
   * Builds the transaction ID string.
   *
   * Format: `{uuid}:{deviceId}:{sdkVersion}` (version with dots removed)
   *
   * @return The formatted transaction ID
   */
  fun buildTransactionId(): String = "${transactionId ?: UUID.randomUUID().toString().also { transactionId = it }}:${DeviceUtils.getDeviceIdentifier()}:${StringUtils.replace("0.0.1-LOCAL", ".", "")}"
}
