package com.lanlazo.misnap.workflow.util

import android.os.Handler
import android.os.Looper
import androidx.core.os.HandlerCompat

/**
 * Posts delayed runnables that can be paused and resumed. Runnables are tracked by their hash code.
 */
class PausableTimer {
    constructor() : this(Looper.getMainLooper(), System::currentTimeMillis)

    constructor(looper: Looper) : this(looper, System::currentTimeMillis)

    /**
     * The clock is injectable; the other constructors use wall-clock milliseconds.
     */
    constructor(looper: Looper, currentTime: () -> Long) {
        this.handler = Handler(looper)
        this.currentTime = currentTime
    }

    private val currentTime: () -> Long
    private val handler: Handler
    private val timers = HashMap<Int, TimerState>()

    /** A runnable's delay from its start time, and whether it is counting down. */
    private class TimerState(val startTime: Long, val delay: Long, val isRunning: Boolean)

    // Wraps the task so that its timer entry is dropped once it has run.
    private fun wrapTask(task: Runnable): Runnable {
        return Runnable {
            val state = timers[task.hashCode()]
            task.run()
            // The entry is removed only after the task returns, so isRunning stays true while it
            // executes, and only if the task did not start itself again.
            if (timers[task.hashCode()] === state) {
                timers.remove(task.hashCode())
            }
        }
    }

    fun cancel(runnable: Runnable) {
        val existingTimerState = timers[runnable.hashCode()]
        if (existingTimerState != null) {
            // The TimerState is the token given to postDelayed, so removing by it drops only this
            // runnable's pending post.
            handler.removeCallbacksAndMessages(existingTimerState)
            timers.remove(runnable.hashCode())
        }
    }

    fun cancelAll() {
        timers.clear()
        // A null token removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null)
    }

    fun isRunning(runnable: Runnable): Boolean {
        return timers[runnable.hashCode()]?.isRunning ?: false
    }

    fun pause(runnable: Runnable) {
        if (isRunning(runnable)) {
            val timerState = timers[runnable.hashCode()]

            if (timerState != null) {
                // Remaining delay is the original delay minus elapsed time; a 5000 ms timer paused
                // after 2000 ms stores 3000 ms.
                val newDelay = timerState.delay - (currentTime() - timerState.startTime)

                handler.removeCallbacksAndMessages(timerState)
                // Marked not running, so resume reposts it with the remaining delay and a fresh
                // start time.
                timers[runnable.hashCode()] = TimerState(currentTime(), newDelay, false)
            }
        }
    }

    fun remainingTime(runnable: Runnable): Long {
        return if (isRunning(runnable)) {
            timers[runnable.hashCode()]?.let {
                it.delay - (currentTime() - it.startTime)
            }
        } else {
            timers[runnable.hashCode()]?.delay
        } ?: 0
    }

    fun resume(runnable: Runnable) {
        if (!isRunning(runnable)) {
            val timerState = timers[runnable.hashCode()]

            if (timerState != null) {
                val newTimerState = TimerState(currentTime(), timerState.delay, true)
                HandlerCompat.postDelayed(handler, wrapTask(runnable), newTimerState, timerState.delay)
                timers[runnable.hashCode()] = newTimerState
            }
        }
    }

    fun start(runnable: Runnable, delay: Long) {
        val timerState = TimerState(currentTime(), delay, true)
        val parent = timers[runnable.hashCode()]
        // Restarting a tracked runnable drops its earlier post, so it fires once, after the new
        // delay.
        parent?.let {
            handler.removeCallbacksAndMessages(it)
        }

        timers[runnable.hashCode()] = timerState
        HandlerCompat.postDelayed(handler, wrapTask(runnable), timerState, delay)
    }
}
