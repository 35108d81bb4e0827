/*
 * Acts as a short-lived trampoline. onCreate injects dependencies, sends companion-scheme launches
 * to handleCompanionDeeplink and every other launch to routeLaunchIntent, and finishes itself
 * after either returns. routeLaunchIntent retargets the incoming intent to the main, Cordova or
 * auth activity from session state and a feature flag, then either starts it directly or passes it
 * through handleIntent. handleIntent normalizes the "Deeplink" extra, records analytics and
 * cancels the originating notification. It then starts the intent, or stores it in SessionManager
 * when a logged-in session has been idle past four minutes.
 */
package com.galratra.android.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.deeplink.DeepLinkUtils
import app.deeplink.PreferenceHelper
import app.injection.AppInjector
import app.prefs.SplitSharedPreferences
import analytics2.AnalyticsTracker
import logging.Logger2
import com.galratra.android.AdpLifecycleHandler
import com.galratra.android.FeatureManager
import com.galratra.android.R
import com.galratra.android.auth.ui.AuthAppActivity
import com.galratra.android.networking.NetworkManager
import com.galratra.android.notificationcenter.NotificationRepository
import com.galratra.android.selrator.ClockTransferUrlHelper
import com.galratra.android.selrator.PunchManager
import com.galratra.android.selrator.TimeRequestManager
import com.galratra.android.selrator.ui.SelraTorActivity
import com.galratra.android.push.AdpFcmListenerService
import com.galratra.android.session.SessionManager
import com.galratra.android.session.SessionService
import com.galratra.android.widget.NotificationWidgetUtils
import javax.inject.Inject

/**
 * Forwards incoming intents to the login, main, Cordova or offline punch activities
 * and handles deeplinks coming in from the companion app.
 */
@SuppressLint("GoogleAppIndexingApiWarning")
class IntentForwardingActivity: AppCompatActivity() {

    companion object {
        private val LOGTAG = IntentForwardingActivity::class.java.simpleName
    }

    /**
     * Filled by AppInjector in onCreate; being lateinit, reading any of these before injection
     * throws UninitializedPropertyAccessException.
     */
    @Inject lateinit var mNetworkManager: NetworkManager
    @Inject lateinit var mFeatureManager: FeatureManager
    @Inject lateinit var mSessionManager: SessionManager
    @Inject lateinit var mMobileAnalytics: AnalyticsTracker
    @Inject lateinit var mLifecycleHandler: AdpLifecycleHandler
    @Inject lateinit var mNotificationRepository: NotificationRepository
    @Inject lateinit var mPunchManager: PunchManager
    @Inject lateinit var mTimeManager: TimeRequestManager
    @Inject lateinit var mSharedPreferences: SharedPreferences
    @Inject lateinit var mSharedPreferencesManager: SplitSharedPreferences

    /**
     * Four minutes: 4 * 60 * 1000 = 240000 ms, compared in handleIntent against the session's
     * elapsed time.
     */
    private val SESSION_TIMEOUT_MS = 4 * 60 * 1000L

    /**
     * Rewrites the "Deeplink" extra into the form the target reads, then launches or defers the
     * intent. A push's explicit Deeplink value goes through DeepLinkUtils.buildAppLink; otherwise
     * the data URI, if any, is used. Called from routeLaunchIntent directly and from the time-off
     * review callback when submission fails.
     */
    fun handleIntent(intent: Intent) {
        // Captured as 1 or 0 because the push analytics call takes an integer flag.
        val isLoggedIn = if (mSessionManager.isLoggedIn()) 1 else 0

        if (intent.hasExtra("Deeplink")) {
            val deeplinkStr = intent.getStringExtra("Deeplink")
            // Only a push carrying a message id marks that message read and refreshes the
            // notification widget so its unread state updates.
            intent.getStringExtra("PushMessageId")?.let { messageId ->
                mNotificationRepository.markMessageRead(messageId)
                NotificationWidgetUtils.notifyWidgetDataChanged(this)
                mMobileAnalytics.ignoreName(deeplinkStr)
            }

            val pushOsId = intent.getIntExtra("PushOsId", -1)

            // -1 is the default when PushOsId is absent, so only a real notification id (0 or
            // more) cancels the shown notification.
            if (pushOsId >= 0) {
                AdpFcmListenerService.cancelNotification(this, pushOsId)
            }

            Logger2.debug(LOGTAG, "in handleIntent with intent extra deeplink = $deeplinkStr")

            val title = intent.getStringExtra("PushTitle")

            mMobileAnalytics.logPushTappedTruncated(deeplinkStr, title, isLoggedIn)

            // Overwrites the extra in place, so the target activity sees the built app link rather
            // than the raw push value.
            intent.putExtra(
                    "Deeplink",
                    DeepLinkUtils.buildAppLink(deeplinkStr)
            )
        } else {
            // Without a Deeplink extra, an intent that has no data URI passes through unchanged.
            intent.data?.let { deepLinkUri ->
                Logger2.info(LOGTAG, "in handleIntent with data deeplinkUri scheme = ${deepLinkUri.scheme} | SpecificPart =  ${deepLinkUri.schemeSpecificPart}")

                // Punch or transfer URLs are retargeted to SelraTorActivity only when it is
                // available, keeping the full URI string as the deeplink.
                if (mPunchManager.isSelraTorAvailable() && ClockTransferUrlHelper.isTransferOrPunchUrl(deepLinkUri.toString())) {
                    intent.setClass(this, SelraTorActivity::class.java)
                    intent.putExtra(
                            "Deeplink",
                            deepLinkUri.toString()
                    )
                } else if (deepLinkUri.scheme == resources.getString(R.string.notification_widget_deeplink_scheme)) { // widget deeplink
                    // A URI whose scheme matches the notification widget scheme keeps its full
                    // string, scheme included.
                    intent.putExtra(
                            "Deeplink",
                            deepLinkUri.toString()
                    )
                } else {
                    intent.putExtra(
                            "Deeplink",
                            DeepLinkUtils.buildAppLink(deepLinkUri.schemeSpecificPart)
                    )
                }
            }
        }

        // Local SelraTor notifications carry their own title and message extras, logged as an open
        // event with lifecycle and login state.
        if (intent.hasExtra("SelraTorNotification")) {
            val title = intent.getStringExtra("title")
            val message = intent.getStringExtra("message")
            val isAppBackgrounded = if (mLifecycleHandler.isResumed) 1 else 0
            mMobileAnalytics.logLocalNotificationOpened(title, message, isAppBackgrounded, mSessionManager.isLoggedIn())
        }

        // Example: a logged-in session 300000 ms idle exceeds 240000, so the intent is stored via
        // setForwardIntent instead of started; a logged-out user always gets startActivity.
        if (mSessionManager.isLoggedIn() && mSessionManager.getElapsedSessionTime() > SESSION_TIMEOUT_MS) {
            Logger2.debug(LOGTAG, "saving Intent to SessionManager")
            SessionManager.setForwardIntent(intent)
        } else {
            startActivity(intent)
        }
    }

    /**
     * Reads the getuser query parameter as a package name; with no data URI or no such parameter
     * nothing is launched. Analytics record whether a user id is stored, then the package is
     * launched by its launch intent or, when it has none, through a view intent on a URI using
     * that name as scheme.
     */
    private fun handleCompanionDeeplink(intent: Intent) {
        // handle deeplink coming in from the companion app
        val getuserValue = intent.data?.getQueryParameter("getuser")

        getuserValue?.let {
            // Fetch the user id from the shared prefs
            val userId = PreferenceHelper.getUserId(mSharedPreferences)

            if (userId != null) {
                mMobileAnalytics.trackCompanionDeeplinkSignedIn(intent.data.toString())
            } else {
                mMobileAnalytics.trackCompanionDeeplinkSignedOut(intent.data.toString())
            }

            // Create an intent to launch the target app
            val targetIntent = packageManager.getLaunchIntentForPackage(it)?.apply {
                // Put extra data, if any: the user id only for an app signed as this one
                userId?.takeIf { _ -> isSignedAsThisApp(it) }?.let { id ->
                    putExtra("adpid", id)
                }
            } ?: run {
                // Fall back to a view intent when the target app is not installed; the user id goes
                // only to a scheme handled by an app signed as this one
                var uriString = "$it://?adpid="
                // Resolves which installed app would handle the scheme URI, so the signature check
                // runs against that handler's package rather than the name from the query.
                val handler = Intent(Intent.ACTION_VIEW, Uri.parse(uriString)).resolveActivity(packageManager)?.packageName
                userId?.takeIf { _ -> isSignedAsThisApp(handler) }?.let { id -> uriString += id }
                // A fresh intent is built because the URI resolved above was parsed before the id
                // was appended.
                Intent(Intent.ACTION_VIEW, Uri.parse(uriString))
            }

            // Start the target app
            startActivity(targetIntent)
        }
    }

    /** Whether [targetPackage] is signed with this app's certificate: only such an app is handed the user id. */
    private fun isSignedAsThisApp(targetPackage: String?) = targetPackage != null &&
            packageManager.checkSignatures(packageName, targetPackage) == PackageManager.SIGNATURE_MATCH

    /**
     * Routes standard launches to the login, main or Cordova activity.
     */
    private fun routeLaunchIntent(intent: Intent) {
        val isLoggedIn = mSessionManager.isLoggedIn()
        // True once the idle limit has passed, as the branches below read it: such a session is checked
        // and goes to the login screen; a live one goes to the main screen (a transient one's oauth
        // redirect back to its Cordova page).
        val isSessionActive: Boolean = SessionService.isSessionExpired(mSharedPreferencesManager)
        // Intents with this scheme in the final branch are started directly, skipping
        // handleIntent's deeplink rewriting.
        val punchClockDeeplink = resources.getString(R.string.app_link_scheme)

        // Only a logged-in session past the idle limit gets a refresh request.
        if (isSessionActive && isLoggedIn) {
            mSessionManager.refreshSession(mNetworkManager, false)
        }

        // Punch or transfer URLs go to MainActivity ahead of any login check; handleIntent may
        // still retarget them to SelraTorActivity.
        if (ClockTransferUrlHelper.isTransferOrPunchUrl(intent.data?.toString())) {
            intent.setClass(this, MainActivity::class.java)
        } else if (mFeatureManager.isFlutterLoginEnabled() || (isLoggedIn && !isSessionActive)) {
            // Reached when the flag is on or a logged-in session is still live; a transient
            // session is then routed by the incoming URI scheme.
            if (mSessionManager.isTransient()) {
                // Send adp login intents to cordova main activity
                when (intent.data?.scheme) {
                    "com.welnolor.mobile.oauth" -> {
                        // Clearing the transient flag here means later launches of this session
                        // take the MainActivity branch.
                        mSessionManager.setIsTransient(false)
                        intent.setClass(this, CordovaViewActivity::class.java)
                    }
                    else -> {
                        intent.setClass(this, MainActivity::class.java)
                    }
                }
            } else {
                intent.setClass(this, MainActivity::class.java)
            }
        } else {
            // Everyone else, including logged-out users with the flag off, goes to the auth
            // screen.
            intent.setClass(this, AuthAppActivity::class.java)
        }

        // Assignment replaces any flags the launching intent carried; with CLEAR_TOP and
        // SINGLE_TOP an existing instance of the target in the task is brought up and receives the
        // intent in onNewIntent instead of being recreated.
        intent.flags =
                Intent.FLAG_ACTIVITY_SINGLE_TOP or
                        Intent.FLAG_ACTIVITY_CLEAR_TOP

        // Both default to false, so a plain launch takes the last branch below.
        val actionable = intent.getBooleanExtra("actionable", false)
        val wiselyCardholderVerificationTokenActionable =
                intent.getBooleanExtra("wiselyCardholderVerificationTokenActionable", false)

        // Make sure the notification is cleared on open
        if (actionable) {
            val pushOsId = intent.getIntExtra("PushOsId", -1)

            if (pushOsId >= 0) {
                AdpFcmListenerService.cancelNotification(this, pushOsId)
            }

            val associateOid = intent.getStringExtra("associateOID")
            val timeOffRequestId = intent.getStringExtra("timeOffRequestID")
            val actionStatusCode = intent.getStringExtra("actionStatusCode")

            // A review is submitted only when all three values are present, and success opens
            // nothing; a failed submission falls back to opening the intent through handleIntent.
            // An actionable push missing any value opens nothing either.
            if (associateOid != null && timeOffRequestId != null && actionStatusCode != null) {
                val callback: (Boolean) -> Unit = { success ->
                    if (!success) {
                        handleIntent(intent)
                    }
                }
                mTimeManager.submitTimeOffReview(associateOid, timeOffRequestId, actionStatusCode, callback)
            }
        } else if (wiselyCardholderVerificationTokenActionable) {
            // Make sure the notification is cleared on open
            val pushOsId = intent.getIntExtra("PushOsId", -1)

            if (pushOsId >= 0) {
                AdpFcmListenerService.cancelNotification(this, pushOsId)
            }

            val associateOid = intent.getStringExtra("associateOID")
            val verificationToken = intent.getStringExtra("wiselyCardholderVerificationToken")
            val actionStatusCode = intent.getStringExtra("actionStatusCode")

            if (associateOid != null && verificationToken != null) {
                var deeplinkValue = intent.getStringExtra("Deeplink")
                // Maps the tapped action's status code to YES or NO for the query string.
                val cardholderVerificationStatus = when (actionStatusCode) {
                    "yes_its_me" -> "YES"
                    "no_its_not_me" -> "NO"
                    else -> null
                }
                // Appends the verification details as query parameters, so "d" becomes
                // "d?associateOid=A&cardholderVerificationStatus=YES&verificationToken=T".
                deeplinkValue =
                        "$deeplinkValue?associateOid=$associateOid&cardholderVerificationStatus=$cardholderVerificationStatus&verificationToken=$verificationToken"
                intent.putExtra("Deeplink", deeplinkValue)
                // Because the Deeplink extra is set, handleIntent passes this combined value
                // through buildAppLink.
                handleIntent(intent)
            }
        } else {
            // Non-actionable intents with the punch clock scheme start directly; all others go
            // through handleIntent.
            if (intent.data?.scheme == punchClockDeeplink) {
                startActivity(intent)
            } else {
                handleIntent(intent)
            }
        }
    }

    override fun onBackPressed() {
        // Back presses are ignored while forwarding
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // do DI
        AppInjector.component(this).inject(this)
        super.onCreate(savedInstanceState)

        // The comparison is exact, so only the companion scheme takes the companion path; a null
        // or any other scheme is routed by routeLaunchIntent.
        if (intent.scheme != null && intent.scheme == "com.welnolor.mobile.companion") {
            handleCompanionDeeplink(intent)
        } else {
            routeLaunchIntent(intent)
        }

        // This activity only forwards, so it does not stay in the back stack
        finish()
    }
}
