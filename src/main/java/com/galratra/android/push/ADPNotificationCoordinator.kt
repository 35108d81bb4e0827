/*
 * Turns push payloads into system notifications and keeps a copy of the ones whose category is
 * known. processNotification is the entry point: it fills an empty body from the alert or the
 * title, looks up a channel definition in remote config by category, makes sure the Android
 * channel exists, then sendNotification builds and posts the notification. A successful post is
 * followed by saveNotification, which writes to the repository. scheduleNotification instead arms
 * an AlarmManager broadcast that carries the notification under the "notification" extra, the same
 * key handleIntent reads back. The companion object holds static helpers for the FCM token and for
 * channel creation and renaming.
 */
package com.galratra.android.push

import app.analytics.AnalyticsManager
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.VectorDrawable
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.Person
import androidx.core.content.ContextCompat
import androidx.core.content.IntentCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.galratra.android.AdpLifecycleHandler
import com.galratra.android.ColorIds
import com.galratra.android.ColorResourceIds
import com.galratra.android.ViewResourceIds
import com.galratra.android.chat.NotificationBroadcastReceiver
import com.galratra.android.networking.tokenauth.MobileTokenManager
import com.galratra.android.notificationcenter.CategoryNameChecker
import com.galratra.android.notificationcenter.NotificationRepository
import com.galratra.android.notificationcenter.normalizeText
import com.galratra.android.notificationcenter.models.Channel
import com.galratra.android.notificationcenter.models.NotificationGroup
import com.galratra.android.remoteconfig.RemoteConfigManager
import com.galratra.android.ui.IntentForwardingActivity
import com.galratra.android.widget.NotificationWidgetUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.localization.LocalizationManager
import logging.Logger
import analytics2.AnalyticsTracker
import java.text.SimpleDateFormat
import java.util.Random
import java.util.TimeZone

/**
 * The injected repositories, preferences, config and localization objects are read on each call;
 * the class keeps no mutable state of its own, so every notification is handled from scratch.
 */
class ADPNotificationCoordinator(
    private val mContext: Context,
    private val mNotificationRepository: NotificationRepository,
    private val mNotificationMetaRepository: CategoryNameChecker,
    private val mGson: Gson,
    private val mSharedPreferences: SharedPreferences,
    private val mMobileAnalytics: AnalyticsTracker,
    private val mLocalizationManager: LocalizationManager,
    private val mADPLifecycleHandler: AdpLifecycleHandler,
    private val mRemoteConfigManager: RemoteConfigManager,
    private val mTokenAuth: MobileTokenManager
) {

    /**
     * Static helpers that need only a Context or SharedPreferences, so they can run before any
     * coordinator is built.
     */
    companion object {
        /**
         * Returns false and writes nothing when the token is null; otherwise it stores the token
         * under "fcmRegistrationToken" and returns true. apply() saves asynchronously, so true
         * means the write was queued, not that it has reached disk.
         */
        fun saveRegistrationToken(
            token: String?,
            sharedPreferences: SharedPreferences,
            analyticsManager: AnalyticsManager,
        ): Boolean {
            Logger.debug("ADPNotificationCoordinator", "saveRegistrationToken() called with token = $token")
            return token?.let { tk ->
                with(sharedPreferences.edit()) {
                    putString("fcmRegistrationToken", tk)
                    apply()
                }
                true
            } ?: false
        }

        fun updateNotificationChannelIfExists(
            context: Context,
            channelId: String,
            channelName: String,
        ){
            Logger.debug("ADPNotificationCoordinator", "updateNotificationChannelIfExists() $channelId:$channelName")
            val notificationManagerCompat = NotificationManagerCompat.from(context)
            // A channel that does not exist yet is left absent; this only renames channels that
            // createNotificationChannel has already registered.
            val channel = notificationManagerCompat.getNotificationChannel(channelId)
            if (channel != null) {
                channel.name = channelName
                // Submitting an existing channel again updates its user-visible name, which is how
                // a changed localization reaches a channel created earlier.
                notificationManagerCompat.createNotificationChannel(channel)
            }
            else {
                Logger.info("ADPNotificationCoordinator", "Notification channel $channelId:$channelName " +
                        "has not yet" +
                        " been created!")
            }
        }

        /**
         * Returns null for drawable types it cannot render, and sendNotification then posts
         * without a large icon.
         */
        private fun drawableToBitmap(context: Context, drawable: Drawable): Bitmap? {
            var bitmap: Bitmap? = null
            if (drawable is VectorDrawableCompat || drawable is VectorDrawable) {
                // Vector icons are tinted according to the current night mode.
                val nightModeFlags: Int =
                    context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
                drawable.setTint(
                    if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) context.getColor(
                        ColorResourceIds.notificationIconTintNight
                    ) else context.getColor(
                        ColorResourceIds.notificationIconTintDay
                    )
                )
                // The bitmap takes the drawable's intrinsic size, and the canvas bounds match it
                // so the whole vector is drawn into it.
                bitmap = Bitmap.createBitmap(
                    drawable.intrinsicWidth,
                    drawable.intrinsicHeight,
                    Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(bitmap)
                drawable.setBounds(0, 0, canvas.width, canvas.height)
                drawable.draw(canvas)
            } else if (drawable is BitmapDrawable) {
                // The drawable's own bitmap is returned as is, without a tint or a copy.
                bitmap = drawable.bitmap
            } else {
                Logger.trace("ADPNotificationCoordinator", "Unsupported drawable type!")
            }
            return bitmap
        }

        /**
         * Importance, lights, vibration, badge and sound are applied only when the channel is
         * first created. An existing channel is left untouched, so later changes to these values
         * in config do not reach channels already on the device.
         */
        fun createNotificationChannel(
            context: Context,
            channelId: String,
            channelName: String,
            importance: Int = NotificationManager.IMPORTANCE_DEFAULT,
            sound: String? = null
        ) {
            val notificationManagerCompat = NotificationManagerCompat.from(context)
            // Only create the channel if it does not exist yet
            val existingChannel = notificationManagerCompat.getNotificationChannel(channelId)
            if (existingChannel == null) {
                val channel = NotificationChannel(
                    channelId,
                    channelName,
                    importance
                )
                // Configure the notification channel.
                channel.enableLights(true)
                channel.lightColor = Color.RED
                channel.enableVibration(true)
                channel.setShowBadge(true)
                var soundUri: Uri? =
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                if (sound != null) {
                    val soundResType = "raw"
                    // getIdentifier returns 0 when no raw resource has that name, so a missing or
                    // misspelled sound keeps the default notification ringtone set above.
                    val soundId =
                        context.resources.getIdentifier(
                            sound,
                            soundResType,
                            context.packageName
                        )
                    if (soundId > 0) {
                        soundUri = Uri.parse("android.resource://${context.packageName}/$soundId")
                    }
                }
                Logger.info("ADPNotificationCoordinator", "Sound URI for Notification channel: $soundUri")
                channel.setSound(
                    soundUri,
                    AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION).build()
                )
                notificationManagerCompat.createNotificationChannel(channel)
            }
            else {
                Logger.info("ADPNotificationCoordinator", "Notification channel $channelId:$channelName already exists")
            }
        }

        /**
         * Keeps the millisecond clock within the Int range. For example, 2,147,483,650 ms gives
         * 2,147,483,650 % 2,147,483,647 = 3. The result is never negative for a clock after the
         * epoch.
         */
        private fun currentTimeNotificationId() = (System.currentTimeMillis() % Int.MAX_VALUE).toInt()
    }

    fun cancelNotification(notificationId: Int){
        val notificationManager = mContext
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(notificationId)
    }

    /**
     * Removes a pending alarm and any notification already posted with that ID, so it covers a
     * notification either before or after it fires.
     */
    fun cancelScheduledNotification(notificationId: Int){
        // PendingIntent matching ignores extras, so an Intent aimed at the same receiver with the
        // request code that scheduleNotification returned finds the armed alarm.
        val intent = Intent(mContext, NotificationBroadcastReceiver::class.java)
        val pendingIntent = PendingIntent.getBroadcast(mContext, notificationId, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val alarmManager = mContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(pendingIntent)
        cancelNotification(notificationId)
    }

    suspend fun getSavedNotification(notificationId: Int) =
        mNotificationRepository.deleteByIdentifier(notificationId.toString())

    /**
     * The first configured channel whose categories contain the category wins. A null category,
     * missing config or no match gives null.
     */
    private fun findChannel(category: String?): Channel? {
        if (category != null) {
            val channels = mRemoteConfigManager.getMobileConfig()?.notifications?.channels
            channels?.forEach { channel ->
                if (channel.categories.contains(category)) {
                    Logger.trace("ADPNotificationCoordinator", "Channel def found: $channel")
                    return channel
                }
            }
        }
        Logger.trace("ADPNotificationCoordinator", "No channel def found for this notification!")
        return null
    }

    private fun resolveChannelId(channel: Channel?): String {
        // This resource ID becomes the channel ID whenever no config channel matched. Below API 26
        // it is still returned, and NotificationCompat ignores it there.
        var channelId = mContext.resources.getString(ColorIds.defaultChannelId)
        // Set the custom Notification Channel on devices on API 26 (Android 8.0 Oreo) or above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (channel != null) {
                // The channel name is localized through the channel's token, with the config name
                // as the fallback.
                val localizedTitle = mLocalizationManager.getStringOrDefault(channel.token, channel.name)
                createNotificationChannel(
                    mContext,
                    channel.id,
                    localizedTitle,
                    channel.importance,
                    channel.sound,
                )
                channelId = channel.id
            }
            else {
                val fallbackTitle = mLocalizationManager.getResourceString(
                    "AND_notification_channel_miscellaneous",
                    ColorIds.miscellaneousChannelName
                )
                createNotificationChannel(
                    mContext,
                    channelId,
                    fallbackTitle,
                )
            }
        }
        return channelId
    }

    /**
     * Returns false, posting nothing, when the title and body are both blank, or when a chat
     * payload cannot be parsed. Otherwise it posts the notification, logs analytics, may post a
     * group summary, and returns true.
     */
    private fun sendNotification(notification: ADPNotification, channelId: String, icon: String?, notificationGroup: NotificationGroup?): Boolean {
        Logger.debug("ADPNotificationCoordinator", "sendNotification()")
        if ((notification.title.isNullOrEmpty() || notification.title.isNullOrBlank()) &&
            (notification.body.isNullOrEmpty() || notification.body.isNullOrBlank())) {
            return false
        }

        Logger.debug("ADPNotificationCoordinator", "sendNotification() deeplink = $notification.deepLink")
        // 1. Get the notification manager
        val notificationManager = mContext
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // 2. Build the intent that routes to the right place on tap
        val intent = Intent(mContext, IntentForwardingActivity::class.java)
            .putExtra("PushTitle", notification.title)
            .putExtra("Deeplink", notification.deeplink)
            .putExtra("PushMessageId", notification.messageId)
             .addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP
            )
        // The random request code keeps this content PendingIntent from matching and replacing
        // another notification's. The action intents further down derive their codes from it.
        val requestCode = Random().nextInt(Int.MAX_VALUE)
        val pendingIntent = PendingIntent.getActivity(
            mContext,
            requestCode,
            intent,
            PendingIntent.FLAG_IMMUTABLE
        )

        // This is set only for chat messages, so group summaries for other channels get no tap
        // target.
        var summaryIntent: PendingIntent? = null
        val wearableExtender = NotificationCompat.WearableExtender().setHintContentIntentLaunchesActivity(true)

        // 3. Configure the contents
        val notificationBuilder = NotificationCompat.Builder(mContext, channelId)
            .setSmallIcon(ViewResourceIds.notificationSmallIcon)
            .setColor(mContext.getColor(ColorResourceIds.notificationColor))
            .setContentTitle(notification.title)
            .setContentText(notification.body)
            .setTicker(notification.body)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .extend(wearableExtender)

        val notificationId: Int
        // Chat messages use the "instantMessage" channel ID and are posted under
        // chatId.hashCode(). That means every message from one chat replaces the same notification
        // instead of adding a new one.
        if (channelId == "instantMessage") {
            val chatId: String
            val threadName: String?
            val threadType: String
            val senderName: String
            val groupDeeplink: String
            val messageTimestamp: Long
            try {
                val typeToken = object : TypeToken<Map<Any, Any>>() {}
                // Any missing key, wrong type or bad timestamp throws inside this try and ends in
                // return false. The exception is threadName, which may be null.
                val messageData = mGson.fromJson<Map<Any, Any>>(notification.data, typeToken.type)
                chatId = messageData["chatId"] as String
                notificationId = chatId.hashCode()
                threadName = messageData["threadName"] as String?
                threadType = messageData["threadType"] as String
                senderName = messageData["senderName"] as String
                groupDeeplink = messageData["groupDeeplink"] as String
                // The timestamp must match this pattern with a literal Z and is read as UTC. A
                // value without milliseconds, for example, fails to parse and the message is
                // dropped.
                val df = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                df.timeZone = TimeZone.getTimeZone("UTC")
                messageTimestamp = df.parse(messageData["timeStamp"] as String).time
            }
            catch (e: Exception) {
                return false
            }

            // Looks for the notification already showing for this chat, so its earlier messages
            // can be carried forward.
            var activeNotification: Notification? = null
            for (sbNotification in notificationManager.activeNotifications) {
                if (sbNotification.id == notificationId) {
                    activeNotification = sbNotification.notification
                    break
                }
            }

            var androidPerson: Person = Person.Builder().setName("You").build()
            // Extracting the existing MessagingStyle keeps earlier messages in the thread. Group
            // mode and title are set only when a new style starts, so the first message of a chat
            // decides them.
            var mStyle = activeNotification?.let { NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(it) }
            if(mStyle == null){
                mStyle = NotificationCompat.MessagingStyle(androidPerson)
                if(threadType == "group"){
                    mStyle.isGroupConversation = true
                }
                threadName?.let {
                    mStyle.conversationTitle = it
                }
            }
            androidPerson = Person.Builder()
                .setName(senderName)
                .build()
            // The timestamp comes from the payload, not from the time of receipt.
            mStyle.addMessage(notification.body, messageTimestamp, androidPerson)

            //Assign mStyle to the builder now
            notificationBuilder.setStyle(mStyle)
            // Tapping the group summary opens the chat through groupDeeplink instead of this
            // message's deeplink.
            val chatIntent = Intent(mContext, IntentForwardingActivity::class.java)
                .putExtra("PushTitle", notification.title)
                .putExtra("Deeplink", groupDeeplink)
                .putExtra("PushMessageId", notification.messageId)
                .addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP
                )
            val requestCode = Random().nextInt(Int.MAX_VALUE)
            summaryIntent = PendingIntent.getActivity(
                mContext,
                requestCode,
                chatIntent,
                PendingIntent.FLAG_IMMUTABLE
            )
        }
        else {
            val style = NotificationCompat.BigTextStyle().bigText(notification.body)
            notificationBuilder.setStyle(style)
            // processNotification has already filled notificationId, so the time-based fallback
            // here applies only to callers that skip that step.
            notificationId = notification.notificationId ?: currentTimeNotificationId()
        }

        //Additional configuration for timeoff notification
        if(notification is ADPNotificationTimeOffActionable && mTokenAuth.hasTokenForScope("mobile_clock")) {
            // These extras are added to the Intent after the content PendingIntent was made. A
            // PendingIntent keeps the Intent as it stood when created, so they reach only the
            // action intents built below.
            intent.putExtra("actionable", true)
            intent.putExtra("associateOID", notification.associateOID)
            intent.putExtra("timeOffRequestID", notification.timeOffRequestId)
            intent.putExtra("PushOsId", notificationId)
            // Each action PendingIntent snapshots the Intent at creation, so putting each status
            // code just before its own getActivity gives each button its own code, even though
            // both share one Intent object.
            notification.action1StatusCode?.let { actionStatusCode ->

                val actionTitle = mLocalizationManager.getStringOrDefault(notification.action1ButtonToken, "Accept")
                intent.putExtra("actionStatusCode", actionStatusCode)

                // Request codes one and two past this notification's keep the two action
                // PendingIntents apart, and apart from another notification's, because all wrap
                // the same Intent with only extras changed in between.
                notificationBuilder.addAction(
                    ViewResourceIds.acceptActionIcon,
                    actionTitle,
                    PendingIntent.getActivity(
                        mContext, requestCode + 1, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                )
            }
            notification.action2StatusCode?.let { actionStatusCode ->

                val actionTitle = mLocalizationManager.getStringOrDefault(notification.action2ButtonToken, "Reject")
                intent.putExtra("actionStatusCode", actionStatusCode)

                notificationBuilder.addAction(
                    ViewResourceIds.rejectActionIcon,
                    actionTitle,
                    PendingIntent.getActivity(
                        mContext, requestCode + 2, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                )
            }
        }

        //Additional configuration for cardholder verification notification
        if(notification is WiselyCardHolderVerificationActionable) {
            // The same extras-then-snapshot order as the time-off branch applies here, with a
            // third PendingIntent for the body tap.
            intent.putExtra("wiselyCardholderVerificationTokenActionable", true)
            intent.putExtra("associateOID", notification.associateOID)
            intent.putExtra("wiselyCardholderVerificationToken", notification.wiselyCardholderVerificationToken)
            intent.putExtra("PushOsId", notificationId)
            // Setting the content intent again after the extras are added makes a tap on the body
            // carry them; this notification's request code keeps it apart from the action intents
            // and from another notification's.
            notificationBuilder.setContentIntent(
                PendingIntent.getActivity(
                    mContext, requestCode, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                ))
            notification.action1StatusCode?.let { actionStatusCode ->

                val actionTitle = mLocalizationManager.getStringOrDefault(notification.action1ButtonToken, "Yes, it was me")
                intent.putExtra("actionStatusCode", actionStatusCode)

                notificationBuilder.addAction(
                    ViewResourceIds.acceptActionIcon,
                    actionTitle,
                    PendingIntent.getActivity(
                        mContext, requestCode + 1, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                )
            }
            notification.action2StatusCode?.let { actionStatusCode ->
                val actionTitle = mLocalizationManager.getStringOrDefault(notification.action2ButtonToken, "No, it wasn't me")
                intent.putExtra("actionStatusCode", actionStatusCode)

                notificationBuilder.addAction(
                    ViewResourceIds.rejectActionIcon,
                    actionTitle,
                    PendingIntent.getActivity(
                        mContext, requestCode + 2, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                )
            }
        }

        if (icon != null) {
            // The icon is a drawable name from config; getIdentifier returns 0 for an unknown
            // name, which skips the large icon.
            val iconResourceId =
                mContext.resources.getIdentifier(icon, "drawable", mContext.packageName)
            if (iconResourceId > 0) {
                val drawable = ContextCompat.getDrawable(mContext, iconResourceId)
                if (drawable != null) {
                    val bitmap = drawableToBitmap(mContext, drawable)
                    if (bitmap != null) {
                        notificationBuilder.setLargeIcon(bitmap)
                    }
                }
            }
        }

        if (notificationGroup != null) {
            // The group key makes Android bundle this notification with others under the same key.
            // The summary itself is posted further down.
            notificationBuilder.setGroup(notificationGroup.key)
        }

        // The builder gets the default priority on every Android version.
        val priority = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            @Suppress("DEPRECATION")
            NotificationCompat.PRIORITY_DEFAULT
        } else {
            NotificationCompat.PRIORITY_DEFAULT
        }
        notificationBuilder.setPriority(priority)

        // Prepare a Looper on this thread if it has none
        if (Looper.myLooper() == null) {
            // Looper.prepare throws if the thread already has a Looper, hence the check.
            Looper.prepare()
        }

        // 4. Use the notification builder to notify all the registered listeners.
        notificationBuilder.applyBrandColor(mContext, notification.body)
        notificationManager.notify(notificationId, notificationBuilder.build())

        // The analytics call receives 0 when the app is resumed in the foreground and 1 otherwise.
        val sendOption = when {
            mADPLifecycleHandler.isResumed -> 0L // Application is in foreground
            else -> 1L
        }
        mMobileAnalytics.logPushReceivedTruncated(notification.deeplink, notification.title, sendOption)

        // The summary is posted only once at least two active notifications share the group key.
        // The one just posted counts, so a single notification in a group shows alone.
        if (notificationGroup != null) {
            val activeNotifications = notificationManager.activeNotifications
            var cnt = 0
            for (activeNotification in activeNotifications) {
                if ( activeNotification.notification.group == notificationGroup.key ) {
                    cnt++
                }
            }
            if (cnt > 1) {
                sendGroupSummary(channelId, notificationGroup, cnt, summaryIntent)
            }
        }

        return true
    }

    /**
     * Posted under group.id, so each new count replaces the previous summary for that group
     * instead of stacking.
     */
    private fun sendGroupSummary(channelId: String, group: NotificationGroup, cnt: Int, intent: PendingIntent?) {
        val notificationManager = NotificationManagerCompat.from(mContext)
        val newNotifications = mLocalizationManager.getResourceString("AND_notification_group_newNotifications", ColorIds.groupNewNotifications)
        val notificationSummaryBuilder = NotificationCompat.Builder(mContext, channelId)
            .setContentTitle("Unused")
            .setContentText(cnt.toString() + " " + newNotifications)

        val notificationSummary = notificationSummaryBuilder.applyBrandColor(mContext)
            .setStyle(
                NotificationCompat.InboxStyle().addLine(
                    cnt.toString() + " " + newNotifications
                )
            )
            .setGroup(group.key)
            .setGroupSummary(true)
        if (intent != null) {
            notificationSummary.setContentIntent(intent).setAutoCancel(true)
        }
        notificationManager.notify(group.id, notificationSummary.build())
    }

    /**
     * A notification is stored only when its category is known to the meta repository and a
     * non-blank user is saved under "fcmRegistrationUser". A null category is checked as "", and
     * both failures leave nothing saved.
     */
    private fun saveNotification(notification: ADPNotification, notificationId: Int) {
        if (mNotificationMetaRepository.hasCategoryNamed(notification.category ?: "")) {
            val currentUserId = mSharedPreferences.getString("fcmRegistrationUser", null)
            if(currentUserId != null && !currentUserId.isBlank()) {
                mNotificationRepository.addNotification(
                    id = null,
                    notificationId = notification.messageId ?: "",
                    priority = notificationId,
                    title = notification?.title,
                    body = notification?.body,
                    categoryName = notification?.category,
                    deepLink = notification?.deeplink,
                    data = notification?.m,
                    userIdHash = currentUserId.normalizeText()
                )
                // Widgets are refreshed only after an actual insert.
                NotificationWidgetUtils.notifyWidgetDataChanged(mContext)
            }
        } else {
            Logger.trace(
                "ADPNotificationCoordinator",
                "Notification with category ${notification.category ?: ""} " +
                        "not found, notification will not be saved."
            )
        }
    }

    /**
     * The fallbacks mutate the passed notification, so the caller's object keeps the adjusted
     * title, body and ID.
     */
    fun processNotification(notification: ADPNotification) {
        Logger.debug("ADPNotificationCoordinator", "processNotification() $notification")

        if (notification.data != null) {
            Logger.debug("ADPNotificationCoordinator", "**** Has ARG DATA we can do something with!!!! *****")
        }

        // An empty or blank body takes the alert when the alert has text.
        if (notification.body.isNullOrBlank() || notification.body.isNullOrEmpty()) {
            if (!notification.alert.isNullOrBlank() && !notification.alert.isNullOrEmpty()) {
                notification.body = notification.alert
            }
        }

        // If the body is still blank, a non-blank title moves into the body and the title is
        // cleared. For example, title "Hi" with no body or alert ends as body "Hi" and no title.
        if (notification.title != null && (notification.body.isNullOrBlank() || notification.body.isNullOrEmpty())) {
            if (!notification.title.isNullOrBlank()) {
                notification.body = notification.title
                notification.title = null
            }
        }

        val channel = findChannel(notification.category)
        // Resolving the channel also creates it on API 26 and above, so it exists before the
        // builder posts to it.
        val channelId = resolveChannelId(channel)

        // Zero is treated like a missing ID and replaced with the clock-based one.
        if (notification.notificationId == null || notification.notificationId == 0) {
            // Without a usable ID, use a time based one
            notification.notificationId = currentTimeNotificationId()
        }

        if (sendNotification(
                notification,
                channelId,
                channel?.icon,
                channel?.group
            )
        ) {
            // The saved ID is notification.notificationId; for chat messages it differs from the
            // chatId hash the notification was actually posted under.
            notification.notificationId?.let { saveNotification(notification, it) }
        }
    }

    /**
     * Does nothing for a null intent or one without a parcelable ADPNotification under
     * "notification".
     */
    fun handleIntent(intent: Intent?) {
        if (intent != null) {
            val notification = IntentCompat.getParcelableExtra(intent, "notification", ADPNotification::class.java)
            if (notification != null) {
                processNotification(notification)
            }
        }
    }

    fun scheduleNotification(notification: ADPNotification, atTimeInMillis: Long, notificationId: Int?): Int {
        val intent = Intent(mContext, NotificationBroadcastReceiver::class.java)
        intent.putExtra("notification", notification)
        // A positive notificationId serves as both the alarm request code and the returned ID.
        // Zero, negative or null values fall back to the clock-based ID.
        val requestId = if (notificationId != null && notificationId > 0) {
            notificationId
        } else {
            currentTimeNotificationId()
        }
        // FLAG_UPDATE_CURRENT together with a reused request code replaces the extras of a
        // matching PendingIntent. Because set() with a matching PendingIntent replaces the earlier
        // alarm, rescheduling an ID moves it instead of adding a second one.
        val pendingIntent = PendingIntent.getBroadcast(mContext, requestId, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val am = mContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // RTC_WAKEUP reads atTimeInMillis as wall-clock time and can wake the device. set() lets
        // the system deliver the alarm late to batch work.
        am.set(AlarmManager.RTC_WAKEUP, atTimeInMillis, pendingIntent)
        return requestId
    }

    fun scheduleNotificationDelayed(notification: ADPNotification, delayInMillis: Long, notificationId: Int?): Int {
        // The delay is added to the current wall-clock time; for example, a delay of 60000 fires
        // about one minute from now.
        return scheduleNotification(notification, System.currentTimeMillis() + delayInMillis,
            notificationId)
    }

}
