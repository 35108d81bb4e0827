/*
 * Builds analytics events as Android Bundles and passes each one to the injected AnalyticsManager.
 * Each public method fixes a category and action pair. It fills the label, the value and numbered
 * custom dimensions from its arguments, then calls send with an event name such as "SystemEvent"
 * or "UserInteraction"; a few calls also pass an extra int argument. The tracker keeps no mutable
 * state: its fields are constant category strings, and a new date formatter is built for each
 * timestamped event, so calls may come in any order and from any caller. Nested enums supply the
 * action and source strings for file events, and the companion maps the app mode to an experience
 * type.
 */
package analytics2

import app.analytics.AnalyticsManager
import app.analytics.AnalyticsParam
import app.analytics.BundleUtils
import app.analytics.ExperienceType
import android.net.Uri
import android.os.Bundle
import app.deeplink.AppMode
import logging.Logger
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * The manager is the single target for every event below. A method here changes what is recorded,
 * but where it is delivered depends only on this reference.
 */
class AnalyticsTracker(private val analyticsManager: AnalyticsManager) {
    private val telephonyCategory = "Telephony"
    private val smsCategory = "SMS Message"
    /**
     * Category shared by the too-many-requests event and both session-expired events, so they are
     * grouped together downstream.
     */
    private val networkCategory = "NetworkRequest"

    /**
     * Returns the injected instance itself, so events that callers send through it reach the same
     * manager as the events sent from this class.
     */
    fun getManager(): AnalyticsManager = analyticsManager

    /**
     * The pattern gives local time followed by a numeric zone offset (for example "-0500" or
     * "-0400", depending on daylight saving). The zone is pinned to America/New_York, so the text
     * does not depend on the device's zone, while the default locale still controls the digits. A
     * fresh formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe,
     * between threads.
     */
    private fun createDateFormatter(): SimpleDateFormat {
        return SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault()).apply {
            timeZone = TimeZone.getTimeZone("America/New_York")
        }
    }

    /**
     * The same timestamp string is used twice: in the label after the "DateTime_" prefix, and
     * unprefixed in dimension 15. The reload result code goes in the value slot and the URL in
     * dimension 13.
     */
    fun logWebViewReloadFailed(urlString: String, code: Int) {
        val formatter = createDateFormatter()
        val dateString = formatter.format(Date())
        val parameters = BundleUtils.createBundle(
            AnalyticsParam.Category to "WebViewReload",
            AnalyticsParam.Action to "Failed",
            AnalyticsParam.Label to "DateTime_$dateString",
            AnalyticsParam.value to code,
            AnalyticsParam.CustomDimension_13 to urlString,
            AnalyticsParam.CustomDimension_15 to dateString
        )
        analyticsManager.send("SystemEvent", parameters)
    }

    /**
     * Has the same layout as logWebViewReloadFailed except for the action "Retry", so the failed
     * and retry rows line up field for field. A change to one should be mirrored in the other.
     */
    fun logWebViewReloadRetry(urlString: String, code: Int) {
        val formatter = createDateFormatter()
        val dateString = formatter.format(Date())
        val parameters = BundleUtils.createBundle(
            AnalyticsParam.Category to "WebViewReload",
            AnalyticsParam.Action to "Retry",
            AnalyticsParam.Label to "DateTime_$dateString",
            AnalyticsParam.value to code,
            AnalyticsParam.CustomDimension_13 to urlString,
            AnalyticsParam.CustomDimension_15 to dateString
        )
        analyticsManager.send("SystemEvent", parameters)
    }

    /**
     * The accuracy range text becomes the label and the provider name goes in dimension 13. The
     * constant 40 is written into dimension 19 and also passed as send's third argument; the two
     * copies must be kept equal by hand.
     */
    fun logGpsStatusCheck(provider: String, accRange: String, value: Long) {
        val parameters = BundleUtils.createBundle(
            AnalyticsParam.Category to "GPS",
            AnalyticsParam.Action to "checkStatus",
            AnalyticsParam.Label to accRange,
            AnalyticsParam.value to value,
            AnalyticsParam.CustomDimension_13 to provider,
            AnalyticsParam.CustomDimension_19 to 40
        )
        analyticsManager.send("SystemEvent", parameters, 40)
    }

    /**
     * The login flag is turned into the text "logged_in" or "logged_out" for dimension 13. The
     * account count (a Long here) goes in dimension 15 and the message type in dimension 18. A
     * display counts as a system event, while the matching open is sent as a user interaction.
     */
    fun logLocalNotificationDisplayed(typeOfMessage: String?, sessionStatus: String?, accountCount: Long, loggedIn: Boolean) {
        val loginStatus = if (loggedIn) "logged_in" else "logged_out"
        val parameters = BundleUtils.createBundle(
            AnalyticsParam.Category to "LocalNotification",
            AnalyticsParam.Action to "Displayed",
            AnalyticsParam.Label to sessionStatus,
            AnalyticsParam.CustomDimension_13 to loginStatus,
            AnalyticsParam.CustomDimension_15 to accountCount,
            AnalyticsParam.CustomDimension_18 to typeOfMessage
        )
        analyticsManager.send("SystemEvent", parameters)
    }

    /**
     * Mirrors logLocalNotificationDisplayed field for field, except that the account count is an
     * Int and the event name is "UserInteraction", because an open is a user action.
     */
    fun logLocalNotificationOpened(typeOfMessage: String?, sessionStatus: String?, accountCount: Int, loggedIn: Boolean) {
        val loginStatus = if (loggedIn) "logged_in" else "logged_out"
        val parameters = BundleUtils.createBundle(
            AnalyticsParam.Category to "LocalNotification",
            AnalyticsParam.Action to "Opened",
            AnalyticsParam.Label to sessionStatus,
            AnalyticsParam.CustomDimension_13 to loginStatus,
            AnalyticsParam.CustomDimension_15 to accountCount,
            AnalyticsParam.CustomDimension_18 to typeOfMessage
        )
        analyticsManager.send("UserInteraction", parameters)
    }

    /** A companion app asked, through a deep link, for the signed-in user's id. */
    fun trackCompanionDeeplinkSignedIn(url: String) = logCompanionDeeplink("SignedIn", url)

    /**
     * Same event as the signed-in variant but with the action "SignedOut"; both go through
     * logCompanionDeeplink.
     */
    fun trackCompanionDeeplinkSignedOut(url: String) = logCompanionDeeplink("SignedOut", url)

    /**
     * Shared builder for both deep-link events. Only the action differs, and the URL is reported
     * as the label without changes, including any query string.
     */
    private fun logCompanionDeeplink(action: String, url: String) {
        val parameters = BundleUtils.createBundle(
            AnalyticsParam.Category to "CompanionApp",
            AnalyticsParam.Action to action,
            AnalyticsParam.Label to url
        )
        analyticsManager.send("UserInteraction", parameters)
    }

    /** The app process was created, or the app went to the background, came back or stopped. */
    fun onAppCreate() = logAppLifecycle("Create")

    /**
     * onAppPause, onAppResume and onAppStop, like onAppCreate, differ only in the action passed to
     * logAppLifecycle.
     */
    fun onAppPause() = logAppLifecycle("Pause")

    fun onAppResume() = logAppLifecycle("Resume")

    fun onAppStop() = logAppLifecycle("Stop")

    /**
     * Sends a bundle with only a category and an action, with no label or value, under
     * "SystemEvent".
     */
    private fun logAppLifecycle(action: String) {
        val parameters = BundleUtils.createBundle(
            AnalyticsParam.Category to "AppLifecycle",
            AnalyticsParam.Action to action
        )
        analyticsManager.send("SystemEvent", parameters)
    }

    /**
     * The flag is recorded twice: as the number 1 or 0 in the value slot, and as the Boolean
     * itself in dimension 13. For example, false gives value 0 and dimension 13 false.
     */
    fun logAppSettingsOsStatus(isEnabled: Boolean) {
        val statusValue = if (isEnabled) 1L else 0L
        val parameters = BundleUtils.createBundle(
            AnalyticsParam.Category to "Device",
            AnalyticsParam.Action to "AppSettings",
            AnalyticsParam.Label to "OSStatus",
            AnalyticsParam.value to statusValue,
            AnalyticsParam.CustomDimension_13 to isEnabled
        )
        // Only the disabled case passes the extra argument 20 to send. The enabled case uses the
        // two-argument call.
        if (isEnabled) {
            analyticsManager.send("SystemEvent", parameters)
        } else {
            analyticsManager.send("SystemEvent", parameters, 20)
        }
    }

    /**
     * A null URL still sends the event, but without dimension 13. The session status is placed in
     * the value slot as text, not as a number.
     */
    fun logTooManyRequests(navigatedTitle: String?, sessionStatus: String?, urlString: String?) {
        if (urlString != null) {
            // The query part is stripped before the URL is reported
            val uri = Uri.parse(urlString).buildUpon().clearQuery().build()
            val parameters = BundleUtils.createBundle(
                AnalyticsParam.Category to networkCategory,
                AnalyticsParam.Action to "Too Many Requests",
                AnalyticsParam.Label to navigatedTitle,
                AnalyticsParam.value to sessionStatus,
                AnalyticsParam.CustomDimension_13 to uri.toString()
            )
            analyticsManager.send("SystemEvent", parameters)
        } else {
            // Fallback when no URL is known: the same category, action, label and value, with no
            // dimension 13.
            val parameters = BundleUtils.createBundle(
                AnalyticsParam.Category to networkCategory,
                AnalyticsParam.Action to "Too Many Requests",
                AnalyticsParam.Label to navigatedTitle,
                AnalyticsParam.value to sessionStatus
            )
            analyticsManager.send("SystemEvent", parameters)
        }
    }

    /**
     * The screen name or title becomes the label, and the number given by the caller becomes the
     * value, under the shared network category.
     */
    fun logSessionExpired(screenNameOrTitle: String?, value: Long) {
        val parameters = BundleUtils.createBundle(
            AnalyticsParam.Category to networkCategory,
            AnalyticsParam.Action to "SessionExpired",
            AnalyticsParam.Label to screenNameOrTitle,
            AnalyticsParam.value to value
        )
        analyticsManager.send("SystemEvent", parameters)
    }

    /**
     * Builds and sends the same category, action, label and value as logSessionExpired, so the
     * receiving side cannot tell the two calls apart.
     */
    fun logSessionExpiredAlt(screenNameOrTitle: String?, value: Long) {
        val parameters = BundleUtils.createBundle(
            AnalyticsParam.Category to networkCategory,
            AnalyticsParam.Action to "SessionExpired",
            AnalyticsParam.Label to screenNameOrTitle,
            AnalyticsParam.value to value
        )
        analyticsManager.send("SystemEvent", parameters)
    }

    /**
     * A successful feature load records the feature count as the value, with the fixed label
     * "Success". logFlutterError uses the same category and action, so the label is the only field
     * that separates the two.
     */
    fun logAppFeaturesLoaded(count: Long) {
        val parameters = BundleUtils.createBundle(
            AnalyticsParam.Category to "FlutterEvents",
            AnalyticsParam.Action to "GetAppFeatures",
            AnalyticsParam.Label to "Success",
            AnalyticsParam.value to count
        )
        analyticsManager.send("SystemEvent", parameters)
    }

    /**
     * The version string goes in dimension 13 with value 0. The event name joins the category and
     * action ("AppUpdate_UpdatedTo"), so each update step gets its own event name.
     */
    fun logAppUpdatedTo(version: String?) {
        val parameters = BundleUtils.createBundle(
            AnalyticsParam.Category to "AppUpdate",
            AnalyticsParam.Action to "UpdatedTo",
            AnalyticsParam.CustomDimension_13 to version,
            AnalyticsParam.value to 0
        )
        analyticsManager.send("AppUpdate_UpdatedTo", parameters)
    }

    /**
     * Counterpart of logAppUpdatedTo that records the previous version, under the event name
     * "AppUpdate_UpdatedFrom".
     */
    fun logAppUpdatedFrom(version: String?) {
        val parameters = BundleUtils.createBundle(
            AnalyticsParam.Category to "AppUpdate",
            AnalyticsParam.Action to "UpdatedFrom",
            AnalyticsParam.CustomDimension_13 to version,
            AnalyticsParam.value to 0
        )
        analyticsManager.send("AppUpdate_UpdatedFrom", parameters)
    }

    /**
     * The installation stats text is the label rather than a dimension. The value is 0 and the
     * event name is "AppUpdate_UpdatedInstallation".
     */
    fun logAppUpdated(installationStats: String?) {
        val parameters = BundleUtils.createBundle(
            AnalyticsParam.Category to "AppUpdate",
            AnalyticsParam.Action to "UpdatedInstallation",
            AnalyticsParam.Label to installationStats,
            AnalyticsParam.value to 0
        )
        analyticsManager.send("AppUpdate_UpdatedInstallation", parameters)
    }

    /**
     * The version is first written to the local log under the "MobileAnalytics" tag, then sent as
     * the label with value 1 under "NewInstall_UpdateTo".
     */
    fun logNewInstallUpdate(newBuildVersion: String) {
        Logger.log("MobileAnalytics", "GA4 show $newBuildVersion")
        val parameters = BundleUtils.createBundle(
            AnalyticsParam.Category to "NewInstall",
            AnalyticsParam.Action to "UpdateTo",
            AnalyticsParam.Label to newBuildVersion,
            AnalyticsParam.value to 1
        )
        analyticsManager.send("NewInstall_UpdateTo", parameters)
    }

    /**
     * The flag selects between two fixed pairs: true gives value 1 with "Login Succeeded" in
     * dimension 13, and false gives value 0 with "Failure". The caller's category string goes in
     * dimension 14 in both cases, and the label is always "Touch ID".
     */
    fun logBiometricsStatus(isEnabled: Boolean, category: String?) {
        if (isEnabled) {
            val parameters = BundleUtils.createBundle(
                AnalyticsParam.Category to "Biometrics",
                AnalyticsParam.Action to "Status",
                AnalyticsParam.Label to "Touch ID",
                AnalyticsParam.value to 1,
                AnalyticsParam.CustomDimension_13 to "Login Succeeded",
                AnalyticsParam.CustomDimension_14 to category
            )
            analyticsManager.send("SystemEvent", parameters)
        } else {
            val parameters = BundleUtils.createBundle(
                AnalyticsParam.Category to "Biometrics",
                AnalyticsParam.Action to "Status",
                AnalyticsParam.Label to "Touch ID",
                AnalyticsParam.value to 0,
                AnalyticsParam.CustomDimension_13 to "Failure",
                AnalyticsParam.CustomDimension_14 to category
            )
            analyticsManager.send("SystemEvent", parameters)
        }
    }

    fun logBiometricsCancelled(label: String?) {
        // The resulting map is not used
        emptyMap<String, String?>() + ("CustomDimension_13" to label)
        // Unlike the status and keychain events, this bundle has no value slot. The caller's label
        // goes in dimension 13, while the bundle label stays "Touch ID".
        val parameters = BundleUtils.createBundle(
            AnalyticsParam.Category to "Biometrics",
            AnalyticsParam.Action to "Biometrics Cancelled",
            AnalyticsParam.Label to "Touch ID",
            AnalyticsParam.CustomDimension_13 to label
        )
        analyticsManager.send("SystemEvent", parameters)
    }

    /**
     * Same category and label as the other biometrics events, with value 0. The caller's text goes
     * in dimension 13.
     */
    fun logKeychainFailure(label: String?) {
        val parameters = BundleUtils.createBundle(
            AnalyticsParam.Category to "Biometrics",
            AnalyticsParam.Action to "Keychain Failure",
            AnalyticsParam.Label to "Touch ID",
            AnalyticsParam.value to 0,
            AnalyticsParam.CustomDimension_13 to label
        )
        analyticsManager.send("SystemEvent", parameters)
    }

    /**
     * Success is marked by the label "Success" and value 1; logBankRoutingNotRecognized uses value
     * 0 and a label supplied by the caller.
     */
    fun logBankRoutingRecognized() {
        val parameters = BundleUtils.createBundle(
            AnalyticsParam.Category to "BankRoutingMicroservices",
            AnalyticsParam.Action to "Recognized",
            AnalyticsParam.Label to "Success",
            AnalyticsParam.value to 1
        )
        analyticsManager.send("UserInteraction", parameters)
    }

    /**
     * The caller's label describes the failure, and value 0 marks the failed outcome.
     */
    fun logBankRoutingNotRecognized(label: String?) {
        val parameters = BundleUtils.createBundle(
            AnalyticsParam.Category to "BankRoutingMicroservices",
            AnalyticsParam.Action to "NotRecognized",
            AnalyticsParam.Label to label,
            AnalyticsParam.value to 0
        )
        analyticsManager.send("UserInteraction", parameters)
    }

    /**
     * A null response time becomes 0 in the value slot, and a null size becomes 0, which falls in
     * the first bucket. Each branch differs only in its label. Worked cases: 49999 gives "below
     * 50K", 50000 and 199999 give "between 50K and 200K", 200000 gives "between 200K and 500K",
     * and 500000 or more gives "over 500K".
     */
    fun logImageSizeResponseTime(responseTime: Long?, imageSize: Int?) {
        val statusCode = responseTime ?: 0L
        val size = imageSize ?: 0
        when {
            // Negative sizes also match here, since only an upper bound is checked.
            size < 50000 -> {
                val parameters = BundleUtils.createBundle(
                    AnalyticsParam.Category to "BankRoutingMicroservices",
                    AnalyticsParam.Action to "SuccessResponseTime",
                    AnalyticsParam.Label to "Image size below 50K",
                    AnalyticsParam.value to statusCode
                )
                analyticsManager.send("UserInteraction", parameters)
            }
            // Both ends of the range are inclusive. Because sizes below 50000 are caught first,
            // the buckets leave no gaps and do not overlap.
            size in 50000..199999 -> {
                val parameters = BundleUtils.createBundle(
                    AnalyticsParam.Category to "BankRoutingMicroservices",
                    AnalyticsParam.Action to "SuccessResponseTime",
                    AnalyticsParam.Label to "Image size is between 50K and 200K",
                    AnalyticsParam.value to statusCode
                )
                analyticsManager.send("UserInteraction", parameters)
            }
            size in 200000..499999 -> {
                val parameters = BundleUtils.createBundle(
                    AnalyticsParam.Category to "BankRoutingMicroservices",
                    AnalyticsParam.Action to "SuccessResponseTime",
                    AnalyticsParam.Label to "Image size is between 200K and 500K",
                    AnalyticsParam.value to statusCode
                )
                analyticsManager.send("UserInteraction", parameters)
            }
            else -> {
                val parameters = BundleUtils.createBundle(
                    AnalyticsParam.Category to "BankRoutingMicroservices",
                    AnalyticsParam.Action to "SuccessResponseTime",
                    AnalyticsParam.Label to "Image size is over 500K",
                    AnalyticsParam.value to statusCode
                )
                analyticsManager.send("UserInteraction", parameters)
            }
        }
    }

    /**
     * The launch is a system event with the URL as its label and value 0. The request below is a
     * user interaction with no label or value.
     */
    fun logIngoLaunched(accountSelfServiceUrl: String?) {
        val parameters = BundleUtils.createBundle(
            AnalyticsParam.Category to "ThirdPartySDK_INGO",
            AnalyticsParam.Action to "INGO_Launched",
            AnalyticsParam.Label to accountSelfServiceUrl,
            AnalyticsParam.value to 0
        )
        analyticsManager.send("SystemEvent", parameters)
    }

    fun logIngoRequested() {
        val parameters = BundleUtils.createBundle(
            AnalyticsParam.Category to "ThirdPartySDK_INGO",
            AnalyticsParam.Action to "INGO_Requested"
        )
        analyticsManager.send("UserInteraction", parameters)
    }

    /**
     * Adapts a host and a numeric code to logNetworkError. For example, host "h" and code 503 send
     * the label "h", dimension 13 "503", dimension 14 "h" and no dimension 15.
     */
    fun trackNetworkError(host: String, errorCode: Long) = logNetworkError(errorCode.toString(), host, null, null)

    /**
     * The label joins the URL and the detail with an underscore, but only when the detail has
     * non-whitespace text. For example, url "h" with detail "x" gives "h_x", and detail "  " gives
     * just "h". A null URL combined with a detail gives "null_x", because string templates print
     * null. The raw URL and detail are also kept separately in dimensions 14 and 15.
     */
    fun logNetworkError(label: String?, url: String?, message: String?, detail: String?) {
        val formattedUrl = if (detail != null && !detail.isBlank()) "${url}_${detail}" else url
        val isMessageBlank = if (message != null) message.isBlank() else false
        val parameters = BundleUtils.createBundle(
            AnalyticsParam.Category to "NetworkError",
            AnalyticsParam.Action to "showAlert or dismissOnly",
            AnalyticsParam.Label to formattedUrl,
            AnalyticsParam.CustomDimension_13 to label,
            AnalyticsParam.CustomDimension_14 to url,
            AnalyticsParam.CustomDimension_15 to detail
        )
        analyticsManager.send("SystemEvent", parameters)
    }

    /**
     * The list's elements are joined into one quoted, comma-separated string. It goes to the local
     * log first and is sent only when the action name is not empty. The lowercased action name
     * forms the label "open_<name>", and the joined string goes in dimension 13.
     */
    fun logOpenFeatureSorted(itemList: ArrayList<*>, featureActionName: String) {
        // For example, [a, b] becomes "a","b" with the quotes included, and an empty list becomes
        // two quote characters.
        val convertedString = itemList.joinToString(separator = "\",\"", prefix = "\"", postfix = "\"")
        Logger.log("MobileAnalytics", "Sorted Features for open_$featureActionName is $convertedString")
        if (featureActionName.isNotEmpty() && convertedString.isNotEmpty()) {
            val dimension = featureActionName.lowercase()
            val parameters = BundleUtils.createBundle(
                AnalyticsParam.Category to "Features",
                AnalyticsParam.Action to "Open",
                AnalyticsParam.Label to "open_$dimension",
                AnalyticsParam.value to 0,
                AnalyticsParam.CustomDimension_13 to convertedString
            )
            analyticsManager.send("SystemEvent", parameters)
            val map = HashMap<String, String>()
            map.put("galratra_open_$dimension", convertedString)
        }
    }

    /**
     * The label packs both transaction ids, for example "Q:12 M:34". A null source gives
     * "Federated_null" in dimension 15, because the string template prints null.
     */
    fun logInvalidTransactionId(federatedSource: String?, transactionIdFromWeb: String, transactionIdFromMemory: String) {
        val location = "Q:$transactionIdFromWeb M:$transactionIdFromMemory"
        val federatedId = "Federated_$federatedSource"
        val parameters = BundleUtils.createBundle(
            AnalyticsParam.Category to "LandingPage",
            AnalyticsParam.Action to "InvalidTransactionID",
            AnalyticsParam.Label to location,
            AnalyticsParam.CustomDimension_13 to "transactionFromWeb",
            AnalyticsParam.CustomDimension_14 to "transactionFromMemory",
            AnalyticsParam.CustomDimension_15 to federatedId
        )
        analyticsManager.send("UserInteraction", parameters)
    }

    /**
     * Values longer than 15 characters are cut to their first 15 before logPushTapped runs. For
     * example, a 20-character value arrives as 15 characters, so the 30-character rule there never
     * applies to it.
     */
    fun logPushTappedTruncated(label: String?, customDimension: String?, value: Int) {
        val newData: String? = if (customDimension != null && customDimension.length > 15) customDimension.substring(0, 15) else customDimension
        logPushTapped(label, newData, value)
    }

    /**
     * Only values longer than 30 characters are cut, and then to their first 29. A 30-character
     * value is sent whole, and a 31-character one becomes 29 characters. The Int value is widened
     * to Long for the value slot.
     */
    fun logPushTapped(label: String?, customDimension: String?, value: Int) {
        var newData: String? = customDimension
        if (customDimension != null && customDimension.length > 30) {
            newData = customDimension.substring(0, 29)
        }
        val parameters = BundleUtils.createBundle(
            AnalyticsParam.Category to "PushEvent",
            AnalyticsParam.Action to "Tapped",
            AnalyticsParam.CustomDimension_18 to newData,
            AnalyticsParam.Label to label,
            AnalyticsParam.value to value.toLong()
        )
        analyticsManager.send("PushEvent_Tapped", parameters)
    }

    /**
     * Same 15-character cut as logPushTappedTruncated, then passed to logPushReceived.
     */
    fun logPushReceivedTruncated(label: String?, customDimension: String?, value: Long) {
        val newData: String? = if (customDimension != null && customDimension.length > 15) customDimension.substring(0, 15) else customDimension
        logPushReceived(label, newData, value)
    }

    /**
     * Uses the same 30/29 truncation rule as logPushTapped, but the value is already a Long and
     * the event name is "PushEvent_Received".
     */
    fun logPushReceived(label: String?, customDimension: String?, value: Long) {
        var newData: String? = customDimension
        if (customDimension != null && customDimension.length > 30) {
            newData = customDimension.substring(0, 29)
        }
        val parameters = BundleUtils.createBundle(
            AnalyticsParam.Category to "PushEvent",
            AnalyticsParam.Label to label,
            AnalyticsParam.Action to "Received",
            AnalyticsParam.CustomDimension_18 to newData,
            AnalyticsParam.value to value
        )
        analyticsManager.send("PushEvent_Received", parameters)
    }

    /**
     * The action string comes from FileAction and the account count goes in the value slot.
     * Dimension 13 is always the fixed "UploadFiles", whereas trackFileEvent takes it from a
     * FileSource.
     */
    fun logFileUpload(label: String?, accountCount: Long?, action: FileAction) {
        val parameters = BundleUtils.createBundle(
            AnalyticsParam.Category to "FileManagement",
            AnalyticsParam.Action to action.value,
            AnalyticsParam.Label to label,
            AnalyticsParam.value to accountCount,
            AnalyticsParam.CustomDimension_13 to "UploadFiles"
        )
        analyticsManager.send("UserInteraction", parameters)
    }

    /**
     * The account count defaults to null, so callers may omit it; dimension 13 holds the source's
     * string.
     */
    fun trackFileEvent(label: String?, accountCount: Long? = null, action: FileAction, source: FileSource) {
        val parameters = BundleUtils.createBundle(
            AnalyticsParam.Category to "FileManagement",
            AnalyticsParam.Action to action.value,
            AnalyticsParam.Label to label,
            AnalyticsParam.value to accountCount,
            AnalyticsParam.CustomDimension_13 to source.value
        )
        analyticsManager.send("UserInteraction", parameters)
    }

    fun formatNavigateLabel(navigationLabel: String?) {
        String.format("NavigateTo_%s", navigationLabel)
    }

    fun formatNavigateLabelAlt(navigationLabel: String?) {
        String.format("NavigateTo_%s", navigationLabel)
    }

    fun ignoreEvent() {}

    fun ignoreAction() {}

    fun ignoreCall() {}

    fun ignoreRequest() {}

    fun logNavigateClicked(category: String?, eventAction: String?, navigationLabel: String?) {
        String.format("NavigateTo_%s", navigationLabel)
        String.format("Clicked_%s", eventAction ?: "Unknown")
    }

    /**
     * The four standard fields are written first and the extras are copied in afterwards. Because
     * Bundle.putAll replaces existing keys, any extra that uses the same key as a standard field
     * overrides it.
     */
    fun logCustomEventBundle(eventName: String, category: String?, action: String?, label: String?, value: Long?, flag: Boolean?, extras: Bundle?) {
        val parameters = BundleUtils.createBundle(
            AnalyticsParam.Category to category,
            AnalyticsParam.Action to action,
            AnalyticsParam.Label to label,
            AnalyticsParam.value to value
        )
        if (extras != null) parameters.putAll(extras)
        analyticsManager.send(eventName, parameters)
    }

    fun ignoreUpdate() {}

    fun ignoreSignal() {}

    /**
     * Shares the category and action with logAppFeaturesLoaded; the error text in the label is
     * what separates a failure from a success.
     */
    fun logFlutterError(error: String) {
        val parameters = BundleUtils.createBundle(
            AnalyticsParam.Category to "FlutterEvents",
            AnalyticsParam.Action to "GetAppFeatures",
            AnalyticsParam.Label to error
        )
        analyticsManager.send("SystemEvent", parameters)
    }

    /**
     * The label records only "Federated" or "Direct". The presented alert is sent as a system
     * event, and the button press below as a user interaction.
     */
    fun logForceUpgradeAlertPresented(isFederated: Boolean, extraFlag: Boolean) {
        val source = if (isFederated) "Federated" else "Direct"
        val parameters = BundleUtils.createBundle(
            AnalyticsParam.Category to "ForceUpgrade",
            AnalyticsParam.Action to "AlertPresented",
            AnalyticsParam.Label to source
        )
        analyticsManager.send("SystemEvent", parameters)
    }

    /** A button pressed on a wizard slide: the slide, the button's id and where it leads. */
    fun trackWizardButton(slideId: String, buttonId: String, destination: String) {
        // The three ids are joined with colons, for example "s1:b2:home". An id that itself
        // contains a colon would make the label ambiguous.
        val parameters = BundleUtils.createBundle(
            AnalyticsParam.Category to "Wizard",
            AnalyticsParam.Action to "ButtonPressed",
            AnalyticsParam.Label to "$slideId:$buttonId:$destination"
        )
        analyticsManager.send("UserInteraction", parameters)
    }

    /**
     * Same label rule as logForceUpgradeAlertPresented, under the action "ButtonPressed".
     */
    fun logForceUpgradeButtonPressed(isFederated: Boolean, extraFlag: Boolean) {
        val source = if (isFederated) "Federated" else "Direct"
        val parameters = BundleUtils.createBundle(
            AnalyticsParam.Category to "ForceUpgrade",
            AnalyticsParam.Action to "ButtonPressed",
            AnalyticsParam.Label to source
        )
        analyticsManager.send("UserInteraction", parameters)
    }

    /**
     * The event name defaults to "Chat". The tap is marked by value 0 and logChatError uses value
     * 1 under the same category and label.
     */
    fun logChatTapped(eventName: String = "Chat", extras: Map<*, *>? = null) {
        val parameters = BundleUtils.createBundle(
            AnalyticsParam.Category to "ChatPulley",
            AnalyticsParam.Action to "ChatTapped",
            AnalyticsParam.Label to "Chat",
            AnalyticsParam.value to 0
        )
        analyticsManager.send(eventName, parameters)
    }

    fun logChatError(eventName: String = "Chat", extras: Map<*, *>? = null) {
        val parameters = BundleUtils.createBundle(
            AnalyticsParam.Category to "ChatPulley",
            AnalyticsParam.Action to "ChatError",
            AnalyticsParam.Label to "Chat",
            AnalyticsParam.value to 1
        )
        analyticsManager.send(eventName, parameters)
    }

    /**
     * Dimension 13 is always "TopBar" and dimension 15 carries the API version.
     */
    fun logChatClick(prefix: String?, suffix: String?, apiVersion: String) {
        val parameters = BundleUtils.createBundle(
            AnalyticsParam.Category to "Chat",
            AnalyticsParam.Action to "Click",
            AnalyticsParam.Label to "Chat",
            AnalyticsParam.CustomDimension_13 to "TopBar",
            AnalyticsParam.CustomDimension_15 to apiVersion
        )
        // Dimension 14 is added only when both parts are present, for example "a/b". If either
        // part is null, the key is left out entirely rather than sent as a partial value.
        if (prefix != null && suffix != null) {
            val combined = "${prefix}/${suffix}"
            val customParams = BundleUtils.createBundle(
                AnalyticsParam.CustomDimension_14 to combined
            )
            parameters.putAll(customParams)
        }
        analyticsManager.send("UserInteraction", parameters)
    }

    /** A back press on a screen, with the part of the screen that handled it. */
    fun trackBackNavigation(screenName: String, handledBy: String) {
        // The screen name itself is the category, so each screen's back presses form their own
        // category, with the handling part as the label.
        val parameters = BundleUtils.createBundle(
            AnalyticsParam.Category to screenName,
            AnalyticsParam.Action to "BackNavigation",
            AnalyticsParam.Label to handledBy
        )
        analyticsManager.send("UserInteraction", parameters)
    }

    /** A wizard's alert closed by its button, for a user with a stored user id. */
    fun trackAlertClose(alertId: String?) {
        // A null id is accepted and sent as the label. trackAlertCloseWithoutUser uses the fixed
        // id "NoUser" instead.
        val parameters = BundleUtils.createBundle(
            AnalyticsParam.Category to "Wizard",
            AnalyticsParam.Action to "AlertClose",
            AnalyticsParam.Label to alertId
        )
        analyticsManager.send("UserInteraction", parameters)
    }

    /** A wizard's alert closed by its button, with no user id stored. */
    fun trackAlertCloseWithoutUser() = trackAlertClose("NoUser")

    fun ignoreName(name: String?) {}
    fun ignoreString(text: String?) {}
    fun ignoreBundle(bundle: Bundle?) {}
    fun ignoreLong(value: Long) {}
    fun ignoreFlag(flag: Boolean) {}
    fun ignoreFlagAndString(flag: Boolean, text: String?) {}
    fun ignoreText(text: String?) {}
    fun ignoreStringPair(first: String?, second: String?) {}
    fun ignoreSwitch(flag: Boolean) {}
    fun ignoreToggle(flag: Boolean) {}
    fun ignoreUrlScheme(urlScheme: String) {}
    fun skipUrlScheme(urlScheme: String) {}
    fun ignoreKeyValue(first: String?, second: String?) {}
    fun ignoreTextPair(first: String?, second: String?) {}
    fun ignoreLabels(first: String?, second: String?) {}
    fun ignoreNames(first: String?, second: String?) {}
    fun ignoreFlagsAndString(first: Boolean, second: Boolean, text: String?) {}
    fun ignoreTarget(target: String) {}
    fun ignoreTargetId(targetId: String, text: String?, flag: Boolean) {}
    fun ignoreTransaction(text: String?, transactionIdFromMemory: String) {}
    fun ignoreFlagAndStrings(flag: Boolean, first: String?, second: String?) {}

    /**
     * A fixed event with value 1, sent each time it is called.
     */
    fun logVideoPlaybackEnded() {
        val parameters = BundleUtils.createBundle(
            AnalyticsParam.Category to "VideoPlayer",
            AnalyticsParam.Action to "Playback",
            AnalyticsParam.Label to "Ended",
            AnalyticsParam.value to 1
        )
        analyticsManager.send("SystemEvent", parameters)
    }

    /**
     * A generic alert event; the caller supplies both the action and the label.
     */
    fun logAlert(action: String?, label: String?) {
        val parameters = BundleUtils.createBundle(
            AnalyticsParam.Category to "Alert",
            AnalyticsParam.Action to action,
            AnalyticsParam.Label to label
        )
        analyticsManager.send("SystemEvent", parameters)
    }

    /**
     * Loaded is always paired with "SessionExpired" and not loaded with "SessionNotExpired". The
     * value slot carries the waitTime number.
     */
    fun logVideoClosed(isLoaded: Boolean, hasError: Boolean, waitTime: Long) {
        // Only isLoaded changes what is sent. Each hasError branch below builds the same two
        // bundles, so "Loaded" always pairs with "SessionExpired" and "NotLoaded" with
        // "SessionNotExpired".
        if (hasError) {
            if (isLoaded) {
                val parameters = BundleUtils.createBundle(
                    AnalyticsParam.Category to "VideoPlayer",
                    AnalyticsParam.Action to "Closed",
                    AnalyticsParam.Label to "Loaded",
                    AnalyticsParam.value to waitTime,
                    AnalyticsParam.CustomDimension_13 to "SessionExpired"
                )
                analyticsManager.send("SystemEvent", parameters)
            } else {
                val parameters = BundleUtils.createBundle(
                    AnalyticsParam.Category to "VideoPlayer",
                    AnalyticsParam.Action to "Closed",
                    AnalyticsParam.Label to "NotLoaded",
                    AnalyticsParam.value to waitTime,
                    AnalyticsParam.CustomDimension_13 to "SessionNotExpired"
                )
                analyticsManager.send("SystemEvent", parameters)
            }
        } else {
            if (isLoaded) {
                val parameters = BundleUtils.createBundle(
                    AnalyticsParam.Category to "VideoPlayer",
                    AnalyticsParam.Action to "Closed",
                    AnalyticsParam.Label to "Loaded",
                    AnalyticsParam.value to waitTime,
                    AnalyticsParam.CustomDimension_13 to "SessionExpired"
                )
                analyticsManager.send("SystemEvent", parameters)
            } else {
                val parameters = BundleUtils.createBundle(
                    AnalyticsParam.Category to "VideoPlayer",
                    AnalyticsParam.Action to "Closed",
                    AnalyticsParam.Label to "NotLoaded",
                    AnalyticsParam.value to waitTime,
                    AnalyticsParam.CustomDimension_13 to "SessionNotExpired"
                )
                analyticsManager.send("SystemEvent", parameters)
            }
        }
    }

    /**
     * The standard fields are written first, then each map entry is stored as a string under its
     * own key. A map key equal to a standard field's key therefore overwrites that field. A null
     * map sends only the standard fields.
     */
    fun logCustomEventMap(eventName: String, category: String?, action: String?, label: String?, value: Long?, flag: Boolean?, map: Map<String, String>?) {
        val parameters = BundleUtils.createBundle(
            AnalyticsParam.Category to category,
            AnalyticsParam.Action to action,
            AnalyticsParam.Label to label,
            AnalyticsParam.value to value
        )
        if (map != null) {
            map.forEach { (paramKey, paramValue) ->
                parameters.putString(paramKey, paramValue)
            }
        }
        analyticsManager.send(eventName, parameters)
    }

    /**
     * Records the start of an export, with value 1 and no label.
     */
    fun logExportLaunched() {
        val parameters = BundleUtils.createBundle(
            AnalyticsParam.Category to "ExportShare",
            AnalyticsParam.Action to "Launched",
            AnalyticsParam.value to 1
        )
        analyticsManager.send("UserInteraction", parameters)
    }

    /**
     * The caller's label goes in dimension 13, while the bundle label is fixed to "Started".
     */
    fun logExportPlaybackStarted(label: String?) {
        val parameters = BundleUtils.createBundle(
            AnalyticsParam.Category to "ExportShare",
            AnalyticsParam.Action to "Playback",
            AnalyticsParam.Label to "Started",
            AnalyticsParam.value to 1,
            AnalyticsParam.CustomDimension_13 to label
        )
        analyticsManager.send("SystemEvent", parameters)
    }

    /**
     * The flag picks between the two fixed labels. The caller's number goes in the value slot in
     * either case.
     */
    fun logExportLoadEnded(isSuccess: Boolean, value: Long) {
        if (isSuccess) {
            val parameters = BundleUtils.createBundle(
                AnalyticsParam.Category to "ExportShare",
                AnalyticsParam.Action to "LoadEnded",
                AnalyticsParam.Label to "Sucess",
                AnalyticsParam.value to value
            )
            analyticsManager.send("SystemEvent", parameters)
        } else {
            val parameters = BundleUtils.createBundle(
                AnalyticsParam.Category to "ExportShare",
                AnalyticsParam.Action to "LoadEnded",
                AnalyticsParam.Label to "Failed",
                AnalyticsParam.value to value
            )
            analyticsManager.send("SystemEvent", parameters)
        }
    }

    /**
     * The extension is lowercased with the default locale before it is sent, for example "PDF"
     * becomes "pdf". Under some locales the lowercase forms of certain letters differ.
     */
    fun logExportShareFailed(ext: String) {
        val parameters = BundleUtils.createBundle(
            AnalyticsParam.Category to "ExportShare",
            AnalyticsParam.Action to "FailedToStartShare",
            AnalyticsParam.Label to "Failed",
            AnalyticsParam.CustomDimension_13 to ext.lowercase(Locale.getDefault())
        )
        analyticsManager.send("UserInteraction", parameters)
    }

    /**
     * Each constant carries the exact string that trackFileEvent writes into dimension 13, so
     * renaming a value changes the reported data.
     */
    enum class FileSource(val value: String) {
        TAKE_PHOTO("TakePhoto"),
        SELECT_FILES("SelectFiles"),
        PHOTO_LIBRARY("PhotoLibrary")
    }

    /**
     * Each constant carries the action string written by logFileUpload and trackFileEvent.
     */
    enum class FileAction(val value: String) {
        STARTED("Started"),
        SUCCESS("Success"),
        FAILED("Failed"),
        COUNT("Count")
    }

    companion object UxMapper {
        private const val MODULE_NAME = "SelraTor"
        private const val ACTIVITY_TAG = "SelraTorActivity"

        /**
         * Only CLASSIC and MEVO have their own experience types; any other AppMode maps to
         * ExperienceUnknown.
         */
        fun mapExperience(ux: AppMode): ExperienceType {
            return when (ux) {
                AppMode.CLASSIC -> ExperienceType.ExperienceClassic
                AppMode.MEVO -> ExperienceType.ExperienceMevo
                else -> ExperienceType.ExperienceUnknown
            }
        }
    }
}
