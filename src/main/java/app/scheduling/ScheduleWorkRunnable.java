/*
 * A deferred step that, when it runs, logs the work id under the tracker's tag and passes the
 * stored WorkSpec to the tracker's greedy scheduler.
 */
package app.scheduling;

import androidx.work.Logger;
import androidx.work.impl.model.WorkSpec;

public class ScheduleWorkRunnable implements Runnable {
    public final DelayedWorkTracker tracker;
    public final WorkSpec workSpec;

    public ScheduleWorkRunnable(DelayedWorkTracker tracker, WorkSpec workSpec) {
        this.tracker = tracker;
        this.workSpec = workSpec;
    }

    @Override
    public void run() {
        Logger.get().debug(DelayedWorkTracker.TAG, String.format("Scheduling work %s", workSpec.id));
        tracker.greedyScheduler.schedule(workSpec);
    }
}
