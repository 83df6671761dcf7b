/*
 * Client that sends telemetry records asynchronously through a shared call manager and returns a
 * result that completes later. The static API descriptor ties a name, a TelemetryClientBuilder and
 * a key together. The constructor hands that descriptor and the given options to the superclass.
 */
package app.telemetry;

import android.content.Context;
import android.os.Handler;

import apiinternal.ApiCallSpec;
import apiinternal.BuiltTaskCall;
import apiinternal.PendingCallMessage;
import apiinternal.TaskCallRunner;

import com.google.android.gms.common.internal.e_2;

import features.ApiFeature;

import featuresets.TelemetryFeatures;

import java.util.Objects;

import results.CallResult;
import results.CallResultSource;

import telemetryapi.TelemetryApi;
import telemetryapi.TelemetryOptions;

import telemetrycalls.TelemetryLogCall;

public final class TelemetryClient extends com.google.android.gms.common.api.b_2<TelemetryOptions> implements TelemetryApi {

  public static final com.google.android.gms.common.api.a_2<TelemetryOptions> API;
  static {
    com.google.android.gms.common.api.a_2.g_2 clientKey = new com.google.android.gms.common.api.a_2.g_2<>();
    TelemetryClientBuilder clientBuilder = new TelemetryClientBuilder();
    API = new com.google.android.gms.common.api.a_2<TelemetryOptions>("ClientTelemetry.API", clientBuilder, clientKey);
  }

  public TelemetryClient(Context context, TelemetryOptions options) {
    super(context, null, API, options, com.google.android.gms.common.api.b_2.a_2.c);
  }

  /**
   * Packs the record into a log call limited to the telemetry feature, with autoResolve off. It
   * passes the result source to the manager's g, then posts a message carrying the runner to the
   * manager's handler. The returned result completes when that runner finishes, not when this
   * method returns.
   */
  public final CallResult<Void> logTelemetry(e_2 telemetryData) {
    ApiCallSpec.Builder builder = new ApiCallSpec.Builder<>();
    builder.features = new ApiFeature[]{TelemetryFeatures.telemetryFeature};
    builder.autoResolve = false;
    builder.call = new TelemetryLogCall(telemetryData);
    BuiltTaskCall request = new BuiltTaskCall(builder, builder.features, false, 0);
    CallResultSource taskCompletionSource = new CallResultSource<>();

    com.google.android.gms.common.api.internal.c_2 manager = this.i;
    // Throws a NullPointerException at once if the client has no manager.
    Objects.requireNonNull(manager);
    manager.g(taskCompletionSource, 0, this);

    TaskCallRunner runner = new TaskCallRunner<>(2, request, taskCompletionSource, h);
    Handler handler = manager.o;
    handler.sendMessage(handler.obtainMessage(4, new PendingCallMessage(runner, manager.j.get(), this)));

    return taskCompletionSource.result;
  }
}
