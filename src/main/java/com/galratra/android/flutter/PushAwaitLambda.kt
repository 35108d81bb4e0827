/*
 * Awaits the manager's navigation stack, wrapping its value or any thrown exception in a Result.
 */
package com.galratra.android.flutter

internal class PushAwaitLambda(private val manager: FlutterManagerBase) {
    suspend operator fun invoke() = runCatching {
        manager.navigationStack.await()
    }
}
