package com.galratra.android.flutter

suspend fun NotificationQueryJob(requestContext: FlutterManagerBase, identifier: String?): Int{
    // A null identifier is passed through; the Int result is returned unchanged.
    return requestContext.notificationRepository.deleteByIdentifier(identifier)
}
