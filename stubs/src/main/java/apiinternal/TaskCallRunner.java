// Stand-in for the Play Services host that app/telemetry runs on (not served by the registries
// reached here, and a host is not rebuilt): a message 4 posted to the manager's handler builds the
// client through the API's builder, connects it to a local service binder, runs the call, which
// records the TelemetryData on that service, and completes the call's result.
package apiinternal;

import apikeys.ApiIdentifier;

import results.CallResultSource;

/** Runs a built call against a connected client, completing its result source. */
public class TaskCallRunner<R> {
    public final int type;
    public final BuiltTaskCall call;
    public final CallResultSource<R> source;
    public final ApiIdentifier key;

    public TaskCallRunner(int type, BuiltTaskCall call, CallResultSource<R> source, ApiIdentifier key) {
        this.type = type;
        this.call = call;
        this.source = source;
        this.key = key;
    }

    @SuppressWarnings("unchecked")
    public void run(Object client) {
        call.builder.call.accept(client, source);
    }
}
