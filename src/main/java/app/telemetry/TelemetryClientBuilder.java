/*
 * Factory given to the API descriptor in TelemetryClient. It turns the untyped options into
 * TelemetryOptions and builds a TelemetryServiceClient from them.
 */
package app.telemetry;

import android.content.Context;
import android.os.Looper;

import apiinternal.ConnectionCallbacks;
import apiinternal.ConnectionFailedListener;

import telemetryapi.TelemetryOptions;

public final class TelemetryClientBuilder extends com.google.android.gms.common.api.a_2.a_3 {

  @Override
  public final com.google.android.gms.common.api.a_2.f_2 a(Context context, Looper looper, com.google.android.gms.common.internal.b_2 clientSettings, Object optionsObject, ConnectionCallbacks connectionCallbacks, ConnectionFailedListener connectionFailedListener) {
    // Any options object that is not a TelemetryOptions throws ClassCastException here.
    TelemetryOptions options = (TelemetryOptions) optionsObject;
    return new TelemetryServiceClient(context, looper, clientSettings, options, connectionCallbacks, connectionFailedListener);
  }
}
