package app.scheduling;

import java.util.HashMap;
import java.util.Map;

import androidx.work.Logger;
import androidx.work.RunnableScheduler;
import androidx.work.impl.background.greedy.GreedyScheduler;

public class DelayedWorkTracker {
    public static final String d = Logger.tagWithPrefix("DelayedWorkTracker");

    public final GreedyScheduler a;

    public final RunnableScheduler b;

    public final Map<String, Runnable> c;

    public DelayedWorkTracker(GreedyScheduler scheduler, RunnableScheduler timer) {
        this.a = scheduler;
        this.b = timer;
        c = new HashMap<>();
    }

}
