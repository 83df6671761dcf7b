// Stand-in for the Play Services host that app/telemetry runs on (not served by the registries
// reached here, and a host is not rebuilt): a message 4 posted to the manager's handler builds the
// client through the API's builder, connects it to a local service binder, runs the call, which
// records the TelemetryData on that service, and completes the call's result.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Context;

import apikeys.ApiIdentifier;

/** The base of an API's public client: its API, options, identifier (h) and manager (i). */
public class b_2<O> {
    public final Context context;
    public final com.google.android.gms.common.api.a_2<O> api;
    public final O options;
    public final ApiIdentifier h;
    public final com.google.android.gms.common.api.internal.c_2 i;

    public b_2(Context context, Activity activity, com.google.android.gms.common.api.a_2<O> api, O options, a_2 settings) {
        this.context = context;
        this.api = api;
        this.options = options;
        this.h = new ApiIdentifier(api.name);
        this.i = new com.google.android.gms.common.api.internal.c_2(context);
    }

    /** Client settings; c is the default. */
    public static final class a_2 {
        public static final a_2 c = new a_2();
    }
}
