/*
 * Bridges Cordova JavaScript actions to the native notification repository and the hosting
 * activity. execute picks a handler by action name: badge updates run directly, the other four
 * known actions go to Cordova's thread pool, and unknown names get INVALID_ACTION. Reading,
 * marking and deleting notifications are scoped by userId, which is set from the server session in
 * pluginInitialize or through updateUserId, so it must be set before those actions run. Every
 * result goes back through sendResponse, which turns a success flag and optional JSON into a
 * callback reply.
 */
package com.galratra.android.plugins

import com.galratra.android.notificationcenter.NotificationRepository
import com.galratra.android.session.SessionManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import logging.Logger
import org.apache.cordova.CallbackContext
import org.apache.cordova.PluginResult
import org.json.JSONArray
import org.json.JSONObject

class ExtensionPlugin(
    private val mSessionManager: SessionManager,
    private val mNotificationRepository: NotificationRepository,
) : BasePlugin() {
    /**
     * Set only when pluginInitialize finds a session user ID or when updateUserId is called; as a
     * lateinit, reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var userId: String

    companion object {
        private const val TAG = "ExtensionPlugin"
        private const val UPDATE_OTHER_EVENTS_BADGE = "updateOtherEventsBadge"
        private const val DISPLAY_NOTIFICATION_ICON = "displayNotificationIcon"
        private const val MARK_AS_READ_NOTIFICATION = "markAsReadNotification"
        private const val DELETE_NOTIFICATION = "x"
        private const val GET_NOTIFICATIONS = "getNotifications"
    }

    override fun execute(
        action: String,
        args: JSONArray,
        callbackContext: CallbackContext,
    ): Boolean {
        Logger.debug(TAG, "in execute() action: $action")
        // Each branch only starts the work and returns; results reach JavaScript later through
        // callbackContext, not through the return value.
        when (action) {
            UPDATE_OTHER_EVENTS_BADGE -> updateBadge(args, callbackContext)
            DISPLAY_NOTIFICATION_ICON -> {
                cordova.threadPool.execute {
                    setNotificationIconVisible(args, callbackContext)
                }
            }
            MARK_AS_READ_NOTIFICATION -> {
                cordova.threadPool.execute {
                    markAsRead(args, callbackContext)
                }
            }
            DELETE_NOTIFICATION -> {
                cordova.threadPool.execute {
                    deleteNotification(args, callbackContext)
                }
            }
            GET_NOTIFICATIONS -> {
                cordova.threadPool.execute {
                    fetchNotifications(args, callbackContext)
                }
            }
            else -> {
                callbackContext.sendPluginResult(PluginResult(PluginResult.Status.INVALID_ACTION))
            }
        }
        // Returned for every action, including unknown ones, whose failure is reported only
        // through the INVALID_ACTION result.
        return true
    }

    override fun pluginInitialize() {
        super.pluginInitialize()
        Logger.debug(TAG, "ExtensionPlugin initialized!")
        // Both the session and its userID are null-checked; if either is null, userId stays unset.
        val serverSession = mSessionManager.getServerSession()
        if (serverSession != null) {
            val userIdFromSession = serverSession.userID
            if (userIdFromSession != null) {
                updateUserId(userIdFromSession)
            }
        }
    }

    fun updateUserId(newUserId: String) {
        userId = newUserId
    }

    private fun fetchNotifications(
        args: JSONArray,
        callbackContext: CallbackContext,
    ) {
        Logger.debug(TAG, "in getNotifications() args: $args")
        // The repository's JSON is passed straight through; if it is null, sendResponse still
        // reports success, just without a payload.
        sendResponse(true, mNotificationRepository.getNotificationsJson(userId), callbackContext)
    }

    private fun markAsRead(
        args: JSONArray,
        callbackContext: CallbackContext,
    ) {
        launch {
            Logger.debug(TAG, "in markAsReadNotification() args: $args")
            // Read mark required parameters from args
            var success =
                async(Dispatchers.IO) {
                    // Index 0 is an all-flag and index 1 a message identifier; fewer than two
                    // entries fails even when the flag is true. Example: [true, ""] marks
                    // everything for userId as read, while [false, "42"] marks only message "42"
                    // and succeeds only if the repository returns a count above zero.
                    return@async if (args.length() < 2) {
                        false
                    } else {
                        when (args.optBoolean(0)) {
                            true -> {
                                mNotificationRepository.markAllAsRead(userId)
                                true
                            }
                            else -> {
                                // optString yields an empty string when index 1 is absent; blank
                                // values become null here and give false.
                                val identifier = args.optString(1)?.takeIf { it.isNotBlank() }
                                when (identifier) {
                                    null -> false
                                    else -> mNotificationRepository.markReadByMessageId(identifier) > 0
                                }
                            }
                        }
                    }
                }.await()

            sendResponse(success, null, callbackContext)
        }
    }

    private fun deleteNotification(
        args: JSONArray,
        callbackContext: CallbackContext,
    ) {
        launch {
            Logger.debug(TAG, "in deleteNotification() args: $args")
            // Read required parameters from args
            var success =
                async(Dispatchers.IO) {
                    // Same argument layout as markAsRead: [true, anything] deletes all
                    // notifications of userId, and [false, id] deletes by identifier, succeeding
                    // only when the repository returns a count above zero.
                    return@async if (args.length() < 2) {
                        false
                    } else {
                        when (args.optBoolean(0)) {
                            true -> {
                                mNotificationRepository.deleteAllForUser(userId)
                                true
                            }
                            else -> {
                                val identifier = args.optString(1)?.takeIf { it.isNotBlank() }
                                when (identifier) {
                                    null -> false
                                    else -> mNotificationRepository.deleteByIdentifier(identifier) > 0
                                }
                            }
                        }
                    }
                }.await()

            sendResponse(success, null, callbackContext)
        }
    }

    private fun setNotificationIconVisible(
        args: JSONArray,
        callbackContext: CallbackContext,
    ) {
        launch {
            async(Dispatchers.IO) {
                // Index 0 chooses show or hide. With true, the listener gets this call's
                // callbackId to reply on later; with false, it gets null. If the activity is not a
                // WebEventListener, only the menu is refreshed. Only empty args send a response
                // here.
                if (args.length() >= 1) {
                    val showNotificationIcon = args.optBoolean(0)
                    if (cordova.activity is WebEventListener) {
                        val webListener = cordova.activity as WebEventListener
                        if (showNotificationIcon) {
                            webListener.onLoadingChanged(true)
                            webListener.onResult(callbackContext.callbackId)
                        } else {
                            webListener.onLoadingChanged(false)
                            webListener.onResult(null)
                        }
                    }
                    // invalidateOptionsMenu makes the activity rebuild its options menu, so the
                    // icon or badge change becomes visible.
                    cordova.activity.invalidateOptionsMenu()
                } else {
                    sendResponse(false, null, callbackContext)
                }
            }.await()
        }
    }

    private fun updateBadge(
        args: JSONArray,
        callbackContext: CallbackContext,
    ) {
        launch {
            async(Dispatchers.IO) {
                if (args.length() >= 1) {
                    // The count is read as a string, so a JSON number 3 arrives as "3" and is
                    // passed unchanged to onWarning.
                    val count = args.optString(0)
                    if (cordova.activity is WebEventListener) {
                        val webListener = cordova.activity as WebEventListener
                        webListener.onWarning(count)
                    }
                    cordova.activity.invalidateOptionsMenu()
                } else {
                    sendResponse(false, null, callbackContext)
                }
            }.await()
            // Sent once the IO block has been awaited.
            sendResponse(true, null, callbackContext)
        }
    }

    private fun sendResponse(
        success: Boolean,
        response: JSONObject?,
        callbackContext: CallbackContext,
    ) {
        // With success, a non-null response becomes the payload and a null one gives an empty
        // success. Without success, a fixed message is sent that does not say which action failed.
        if (success) {
            if (response != null) {
                callbackContext.success(response)
            } else {
                callbackContext.success()
            }
        } else {
            callbackContext.error("There was an error trying to send JSON response in ExtensionPlugin.")
        }
    }
}
