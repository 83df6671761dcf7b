// Stand-in for the Play Services host that app/telemetry runs on (not served by the registries
// reached here, and a host is not rebuilt): a message 4 posted to the manager's handler builds the
// client through the API's builder, connects it to a local service binder, runs the call, which
// records the TelemetryData on that service, and completes the call's result.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Looper;

import apiinternal.ConnectionCallbacks;
import apiinternal.ConnectionFailedListener;

/** An API: its name, the builder of its clients and its client key. */
public final class a_2<O> {
    public final String name;
    public final a_3 builder;
    public final g_2<?> key;

    public a_2(String name, a_3 builder, g_2<?> key) {
        this.name = name;
        this.builder = builder;
        this.key = key;
    }

    public abstract static class a_3 {
        public abstract f_2 a(Context context, Looper looper, com.google.android.gms.common.internal.b_2 clientSettings, Object options, ConnectionCallbacks connectionCallbacks, ConnectionFailedListener connectionFailedListener);
    }

    /** A client that the builder makes. */
    public interface f_2 {
    }

    public static final class g_2<C extends f_2> {
    }
}
