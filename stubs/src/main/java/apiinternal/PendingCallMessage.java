// Stand-in for the Play Services host that app/telemetry runs on (not served by the registries
// reached here, and a host is not rebuilt): a message 4 posted to the manager's handler builds the
// client through the API's builder, connects it to a local service binder, runs the call, which
// records the TelemetryData on that service, and completes the call's result.
package apiinternal;

/** Message 4's payload: the runner, the manager's sequence when posted, and the API client. */
public class PendingCallMessage {
    public final TaskCallRunner runner;
    public final int sequence;
    public final com.google.android.gms.common.api.b_2<?> api;

    public PendingCallMessage(TaskCallRunner runner, int sequence, com.google.android.gms.common.api.b_2<?> api) {
        this.runner = runner;
        this.sequence = sequence;
        this.api = api;
    }
}
