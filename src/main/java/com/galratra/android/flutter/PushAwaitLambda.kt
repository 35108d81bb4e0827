package com.galratra.android.flutter

private class PushAwaitLambda(private val manager: ADPFlutterManagerBase) {
    /**
     * Any failure of await comes back inside the Result and is never thrown.
     */
    suspend operator fun invoke() = runCatching {
        manager.navigationStack.await()
    }
}
