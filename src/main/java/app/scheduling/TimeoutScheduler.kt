/*
 * Fires a timeout runnable for each token after timeoutMillis (90 minutes by default) unless
 * cancel comes first. schedule records the runnable under its token before arming it, so cancel
 * can find the same instance and pass it back to the RunnableScheduler.
 */
package app.scheduling

import androidx.work.RunnableScheduler
import androidx.work.impl.StartStopToken
import androidx.work.impl.WorkLauncher
import java.util.concurrent.TimeUnit

class TimeoutScheduler @JvmOverloads constructor(
    private val runnableScheduler: RunnableScheduler,
    private val launcher: WorkLauncher,
    private val timeoutMillis: Long = TimeUnit.MINUTES.toMillis(90),
) {
    private val lock = Any()
    private val pendingRunnables = LinkedHashMap<StartStopToken, Runnable>()

    fun cancel(token: StartStopToken) {
        val runnable: Runnable?
        synchronized(lock) {
            runnable = pendingRunnables.remove(token)
        }
        // Cancelling happens outside the lock. An unknown or already cancelled token finds null
        // and does nothing.
        runnable?.let { runnableScheduler.cancel(it) }
    }

    fun schedule(token: StartStopToken) {
        // Stops the work through the launcher once the delay has elapsed
        val runnable = Runnable { launcher.d(token, 3) }

        synchronized(lock) {
            pendingRunnables[token] = runnable
        }
        runnableScheduler.scheduleWithDelay(timeoutMillis, runnable)
    }
}
