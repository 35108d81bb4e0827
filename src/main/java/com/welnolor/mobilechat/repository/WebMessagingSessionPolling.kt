/*
 * Calls getSessionInfoAsync and stores its result in sessionJob, replacing any earlier value
 * there.
 */
package com.welnolor.mobilechat.repository

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.webMessagingSessionPolling(
    webMessaging: GenCloudMessageManager.WebMessaging,
) {
    webMessaging.sessionJob = webMessaging.getSessionInfoAsync()
}
