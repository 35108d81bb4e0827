/*
 * Tracks one progress stream at a time and relays its events to Flutter on the main thread.
 * flutterEngine must be set before startProgressStream, which registers an EventChannel under the
 * channel name. Updates, completion and cancellation then post events through the shared handler.
 * The call field links a running request so cancelProgressStream can abort it.
 */
package com.galratra.android.networking

import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.EventChannel
import logging.Logger2
import android.os.Handler
import android.os.Looper
import okhttp3.Call

class ProgressStreamManager {
    private val eventSender = ProgressEventChannelHandler()
    private val mainHandler = Handler(Looper.getMainLooper())
    var activeChannelName: String? = null
        private set
    var call: Call? = null
    lateinit var flutterEngine: FlutterEngine
    lateinit var progressType: ProgressType

    fun completeProgressStreamWithSuccess(channelName: String, response: Map<String, Any?>) {
        Logger2.debug("ADPNetworkProgressManager", "completeProgressStreamWithSuccess(): channelName: $channelName, response: $response")
        // Clearing call first means a later cancel no longer reaches the finished request.
        call = null
        mainHandler.post { eventSender.sendEvent(channelName, ProgressEventType.DONE, response) }
    }

    fun completeProgressStreamWithError(channelName: String, error: String) {
        Logger2.debug("ADPNetworkProgressManager", "completeProgressStreamWithError(): channelName: $channelName, error: $error")
        call = null
        mainHandler.post { eventSender.sendError(channelName, error) }
    }

    fun startProgressStream(
        type: ProgressType,
        channelName: String
    ): StartStreamResult {
        Logger2.debug("ADPNetworkProgressManager", "startProgressStream(): type: $type, channelName: $channelName")
        // Only the latest channel name is compared, so a name used before a different one is
        // accepted as new.
        if (activeChannelName == channelName) {
            Logger2.warn("ADPNetworkProgressManager", "Channel already exists with ID: $channelName !")
            return StartStreamResult.ALREADY_EXISTED
        }
        progressType = type
        activeChannelName = channelName
        val eventChannel = EventChannel(flutterEngine.dartExecutor.binaryMessenger, channelName)
        eventChannel.setStreamHandler(eventSender)
        return StartStreamResult.CREATED
    }

    fun updateProgressStream(completed: Long, total: Long, channelName: String) {
        // For example, 50 of 200 gives 0.25, and the raw counts are sent along with it.
        val percentCompleted = completed.toDouble() / total
        Logger2.debug("ADPNetworkProgressManager", "updateProgressStream(): completed: $completed, total: $total, channelName: $channelName, percentCompleted: $percentCompleted")
        // Events are posted to the main looper because Flutter channels expect calls on the
        // platform thread.
        mainHandler.post {
            eventSender.sendProgress(channelName, percentCompleted, completed, total)
        }
    }

    fun cancelProgressStream(channelName: String) {
        Logger2.debug("ADPNetworkProgressManager", "cancelProgressStream(): channelName: $channelName")
        call?.cancel()
        mainHandler.post {
            eventSender.sendCancelled(channelName)
        }
    }

    companion object {
        fun isProgressComplete(completed: Long, total: Long): Boolean {
            // A value of -1 counts as complete, and so does overshooting: (200, 200) and (250,
            // 200) are true, while (150, 200) is false.
            return completed == -1L || completed > total || completed == total
        }
    }
}
