/*
 * Bundles the greedy scheduler, the runnable scheduler used for timing, and a string-keyed map of
 * pending Runnables, all tagged for logging. The map starts empty and has no members here that add
 * or remove entries.
 */
package app.scheduling;

import java.util.HashMap;
import java.util.Map;

import androidx.work.Logger;
import androidx.work.RunnableScheduler;
import androidx.work.impl.background.greedy.GreedyScheduler;

public class DelayedWorkTracker {
    public static final String TAG = Logger.tagWithPrefix("DelayedWorkTracker");

    public final GreedyScheduler greedyScheduler;

    public final RunnableScheduler runnableScheduler;

    public final Map<String, Runnable> runnables;

    public DelayedWorkTracker(GreedyScheduler scheduler, RunnableScheduler timer) {
        this.greedyScheduler = scheduler;
        this.runnableScheduler = timer;
        runnables = new HashMap<>();
    }

}
