// Stand-in for Firebase Performance Monitoring (firebase-perf is not served here): traces time
// themselves and are kept in `finishedTraces` when stopped, instead of being uploaded.
package com.google.firebase.perf

import com.google.firebase.perf.metrics.Trace

class FirebasePerformance private constructor() {
    val finishedTraces = ArrayList<Trace>()

    fun newTrace(name: String): Trace = Trace(name, finishedTraces)

    companion object {
        private val instance = FirebasePerformance()

        @JvmStatic
        fun getInstance(): FirebasePerformance = instance

        @JvmStatic
        fun startTrace(name: String): Trace = instance.newTrace(name).also { it.start() }
    }
}
