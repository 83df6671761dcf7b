package app.scheduling;

import androidx.work.Logger;
import androidx.work.impl.model.WorkSpec;

public class a_2 implements Runnable {
    public final DelayedWorkTracker c;
    public final WorkSpec b;

    public a_2(DelayedWorkTracker tracker, WorkSpec workSpec) {
        this.c = tracker;
        this.b = workSpec;
    }

    @Override
    public void run() {
        Logger.get().debug(DelayedWorkTracker.d, String.format("Scheduling work %s", b.id));
        c.a.schedule(b);
    }
}
