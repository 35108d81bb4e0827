package com.galratra.android.flutter

suspend fun NotificationQueryJob(requestContext: FlutterManagerBase, identifier: String?): Int{
    // A null identifier is passed on as an empty id; the Int result is returned unchanged.
    return requestContext.notificationRepository.deleteByIdentifier(identifier.orEmpty())
}
