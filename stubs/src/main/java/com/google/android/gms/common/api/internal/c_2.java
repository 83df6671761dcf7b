// Stand-in for the Play Services host that app/telemetry runs on (not served by the registries
// reached here, and a host is not rebuilt): a message 4 posted to the manager's handler builds the
// client through the API's builder, connects it to a local service binder, runs the call, which
// records the TelemetryData on that service, and completes the call's result.
package com.google.android.gms.common.api.internal;

import android.content.Context;
import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import apiinternal.PendingCallMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** The manager: runs posted calls on the main looper against the local service. */
public class c_2 implements Handler.Callback {
    public final Context context;
    public final AtomicInteger j = new AtomicInteger();
    public final Handler o = new Handler(Looper.getMainLooper(), this);
    public final Service service = new Service();

    public c_2(Context context) {
        this.context = context;
    }

    /** Registers the call's result with the API; the stand-in keeps no per-call state. */
    public void g(results.CallResultSource<?> source, int methodKey, com.google.android.gms.common.api.b_2<?> api) {
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what != 4) {
            return false;
        }
        PendingCallMessage pending = (PendingCallMessage) msg.obj;
        com.google.android.gms.common.api.b_2<?> api = pending.api;
        com.google.android.gms.common.internal.c_2 client = (com.google.android.gms.common.internal.c_2) api.api.builder.a(
                context, o.getLooper(), new com.google.android.gms.common.internal.b_2(), api.options, null, null);
        client.connect(service);
        pending.runner.run(client);
        return true;
    }

    /** The telemetry service's binder: keeps what it was sent. */
    public static class Service extends Binder {
        public final List<com.google.android.gms.common.internal.e_2> logged = new ArrayList<>();
    }
}
