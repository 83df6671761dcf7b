/*
 * Client for the telemetry service interface. It turns the service binder into a
 * TelemetryServiceProxy and, through its overrides, supplies the interface descriptor, the start
 * action, the feature list and an options bundle. The options passed to the constructor are kept
 * only to fill that bundle.
 */
package app.telemetry;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import apiinternal.ConnectionCallbacks;
import apiinternal.ConnectionFailedListener;

import features.ApiFeature;

import featuresets.TelemetryFeatures;

import java.util.Objects;

import telemetryapi.TelemetryOptions;

public final class TelemetryServiceClient extends com.google.android.gms.common.internal.c_2 {

  public final TelemetryOptions options;

  public TelemetryServiceClient(Context context, Looper looper, com.google.android.gms.common.internal.b_2 clientSettings, TelemetryOptions options, ConnectionCallbacks connectionCallbacks, ConnectionFailedListener connectionFailedListener) {
    super(context, looper, 270, clientSettings, connectionCallbacks, connectionFailedListener);
    this.options = options;
  }

  @Override
  public final IInterface v(IBinder binder) {
    if (binder == null) {
      return null;
    } else {
      IInterface queriedLocalInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
      if (queriedLocalInterface instanceof TelemetryServiceProxy) {
        return queriedLocalInterface;
      } else {
        return new TelemetryServiceProxy(binder);
      }
    }
  }

  @Override
  public final Bundle z() {
    // Null options throw here. Options whose api is null give an empty bundle.
    Objects.requireNonNull(options);
    Bundle bundle = new Bundle();
    if (options.api != null) {
      bundle.putString("api", options.api);
    }
    return bundle;
  }

  @Override
  public final int s() {
    return 203400000;
  }

  @Override
  public final ApiFeature[] x() {
    return TelemetryFeatures.features;
  }

  @Override
  public final String C() {
    // Must match the descriptor string queried in v, so the two must be changed together.
    return "com.google.android.gms.common.internal.service.IClientTelemetryService";
  }

  @Override
  public final String D() {
    return "com.google.android.gms.common.telemetry.service.START";
  }

  @Override
  public final boolean E() {
    return true;
  }
}
