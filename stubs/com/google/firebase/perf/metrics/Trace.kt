// Stand-in for Firebase Performance's Trace: a named timer with attributes and metrics.
package com.google.firebase.perf.metrics

class Trace internal constructor(val name: String, private val finished: MutableList<Trace>) {
    val attributes = LinkedHashMap<String, String>()
    val metrics = LinkedHashMap<String, Long>()
    var startMillis = 0L
        private set
    var durationMillis = -1L
        private set

    fun start() { startMillis = System.currentTimeMillis() }

    /**
     * Firebase ignores stop on a trace that was never started, but this stub times it from a start
     * of 0 and records it anyway.
     */
    fun stop() {
        if (durationMillis >= 0) return
        durationMillis = System.currentTimeMillis() - startMillis
        synchronized(finished) { finished.add(this) }
    }

    fun putAttribute(attribute: String, value: String) { attributes[attribute] = value }
    fun getAttribute(attribute: String): String? = attributes[attribute]
    fun putMetric(metricName: String, value: Long) { metrics[metricName] = value }
    fun incrementMetric(metricName: String, incrementBy: Long) {
        metrics[metricName] = (metrics[metricName] ?: 0L) + incrementBy
    }
}
