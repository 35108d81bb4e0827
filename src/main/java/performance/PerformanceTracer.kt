package performance

import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace

/**
 * Times a named piece of work with Firebase Performance: startTrace starts a trace, and the caller
 * stops it.
 */
object PerformanceTracer {
    @JvmStatic
    fun startTrace(name: String): Trace = FirebasePerformance.startTrace(name)
}
