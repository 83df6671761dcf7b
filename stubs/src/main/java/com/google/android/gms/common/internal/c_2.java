// Stand-in for the Play Services host that app/telemetry runs on (not served by the registries
// reached here, and a host is not rebuilt): a message 4 posted to the manager's handler builds the
// client through the API's builder, connects it to a local service binder, runs the call, which
// records the TelemetryData on that service, and completes the call's result.
package com.google.android.gms.common.internal;

import android.content.Context;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import apiinternal.ConnectionCallbacks;
import apiinternal.ConnectionFailedListener;

import features.ApiFeature;

/**
 * A client of a service: v wraps the service binder, z is the connection bundle, s the minimum
 * version, x the features, C the interface descriptor, D the start action, E whether features are
 * used.
 */
public abstract class c_2 implements com.google.android.gms.common.api.a_2.f_2 {
    public final Context context;
    public final Looper looper;
    public final int serviceId;
    public String action;
    public Bundle connectionBundle;
    public IInterface service;

    public c_2(Context context, Looper looper, int serviceId, b_2 clientSettings, ConnectionCallbacks connectionCallbacks, ConnectionFailedListener connectionFailedListener) {
        this.context = context;
        this.looper = looper;
        this.serviceId = serviceId;
    }

    public abstract IInterface v(IBinder binder);

    public abstract Bundle z();

    public abstract int s();

    public abstract ApiFeature[] x();

    public abstract String C();

    public abstract String D();

    public abstract boolean E();

    /** Binds to the local service under this client's action and interface descriptor. */
    public void connect(Binder binder) {
        action = D();
        connectionBundle = z();
        binder.attachInterface(null, C());
        service = v(binder);
    }
}
