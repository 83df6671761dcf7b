package app.scheduling;

import l1.i_2;

import u1.o_2;

public class a_2 implements Runnable {
    public final DelayedWorkTracker c;
    public final o_2 b;

    public a_2(DelayedWorkTracker tracker, o_2 workSpec) {
        this.c = tracker;
        this.b = workSpec;
    }

    @Override
    public void run() {
        i_2.c().a(DelayedWorkTracker.d, String.format("Scheduling work %s", b.a));
        c.a.d(b);
    }
}
