package app.scheduling;

import androidx.work.Clock;
import androidx.work.Logger;
import androidx.work.RunnableScheduler;
import androidx.work.impl.v_2;
import model.WorkSpec;

import java.util.HashMap;
import java.util.Map;

/**
 * The type Delayed work tracker.
 */
public class DelayedWorkTracker  {

    static final String TAG = Logger.i("DelayedWorkTracker");

    /**
     * The Launcher.
     */
    final v_2 mLauncher;
    private final RunnableScheduler mRunnableScheduler;
    private final Clock mClock;
    private final Map<String, Runnable> mPendingRunnables;

    /**
     * Instantiates a new Delayed work tracker.
     *
     * @param workLauncher      the workLauncher
     * @param runnableScheduler the runnable scheduler
     * @param clock             the clock
     */
    public DelayedWorkTracker(v_2 workLauncher,
                              RunnableScheduler runnableScheduler,
                              Clock clock) {
        mLauncher = workLauncher;
        mRunnableScheduler = runnableScheduler;
        mClock = clock;
        mPendingRunnables = new HashMap<>();
    }

    /**
     * Schedule.
     *
     * @param workSpec the work spec
     * @param delay the delay
     */
    public void schedule(final WorkSpec workSpec, final long delay) {
        // Removing any earlier runnable for this id keeps at most one pending launch per work
        // spec, so rescheduling moves the launch instead of adding a second one.
        Runnable runnable = mPendingRunnables.remove(workSpec.id);
        if (runnable != null) {
            mRunnableScheduler.cancel(runnable);
        }

        runnable = new Runnable() {
            @Override
            public void run() {
                Logger.e().a(TAG, "Scheduling work " + workSpec.id);
                mLauncher.a(workSpec);
            }
        };

        // Entries leave this map only through schedule() or cancel().
        mPendingRunnables.put(workSpec.id, runnable);
        // The delay is an absolute time on mClock, so the wait is what remains: a delay of 10000
        // at time 4000 waits 6000 ms.
        long delta = delay - mClock.currentTimeMillis();
        mRunnableScheduler.scheduleWithDelay(delta, runnable);
    }

    /**
     * Cancel.
     *
     * @param workSpecId the work spec id
     */
    public void cancel(String workSpecId) {
        // An unknown or already cancelled id does nothing.
        Runnable runnable = mPendingRunnables.remove(workSpecId);
        if (runnable != null) {
            mRunnableScheduler.cancel(runnable);
        }
    }
}
