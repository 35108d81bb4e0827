/*
 * Sends progress, completion, cancellation and error events to Flutter through a single event
 * sink. Events sent before onListen or after onCancel are dropped, because the sink is null at
 * those times.
 */
package com.galratra.android.networking

import io.flutter.plugin.common.EventChannel

class ProgressEventChannelHandler : EventChannel.StreamHandler {
    private var eventSink: EventChannel.EventSink? = null

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        eventSink = events
    }

    override fun onCancel(arguments: Any?) {
        eventSink = null
    }

    fun sendEvent(channelName: String,
                  eventType: ProgressEventType,
                  response: Map<String, Any?>) {
        // Events sent through this method always report a fraction of 1.0.
        val map = buildEventMap(channelName, eventType, response, 1.0, null, null)
        eventSink?.success(map)
    }

    fun sendCancelled(channelName: String) {
        val map = buildEventMap(channelName, ProgressEventType.CANCELLED, null, 0.0, null, null)
        eventSink?.success(map)
    }

    fun sendError(channelName: String, error: String) {
        // Errors are sent as ordinary success events, with the message under reason in
        // eventResponse and a fraction of 0.0.
        val map = buildEventMap(channelName, ProgressEventType.ERROR, mapOf(Pair("reason", error)), 0.0, null, null)
        eventSink?.success(map)
    }

    fun sendProgress(channelName: String, progressFraction: Double, completed: Long, total: Long) {
        val map = buildEventMap(channelName, ProgressEventType.IN_PROGRESS, null, progressFraction, completed, total)
        eventSink?.success(map)
    }

    /**
     * Every event carries all six keys, with null for those that do not apply. Unit counts are
     * narrowed from Long to Int.
     */
    private fun buildEventMap(
        channelName: String,
        eventType: ProgressEventType,
        response: Map<String, Any?>?,
        progressFraction: Double,
        completed: Long?,
        total: Long?
    ) = mapOf(
        Pair("channelName", channelName),
        Pair("eventType", eventType.value()),
        Pair("eventResponse", response),
        Pair("progressFraction", progressFraction),
        Pair("progressCompletedUnit", completed?.toInt()),
        Pair("progressTotalUnit", total?.toInt())
    )
}
