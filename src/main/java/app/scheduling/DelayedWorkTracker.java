package app.scheduling;

import java.util.HashMap;
import java.util.Map;

import l1.i_2;

public class DelayedWorkTracker {
    public static final String d = i_2.e("DelayedWorkTracker");

    public final c_2 a;

    public final s5.c_2 b;

    public final Map<String, Runnable> c;

    public DelayedWorkTracker(c_2 scheduler, s5.c_2 timer) {
        this.a = scheduler;
        this.b = timer;
        c = new HashMap<>();
    }

}
