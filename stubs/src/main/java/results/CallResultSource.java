// Stand-in for the Play Services host that app/telemetry runs on (not served by the registries
// reached here, and a host is not rebuilt): a message 4 posted to the manager's handler builds the
// client through the API's builder, connects it to a local service binder, runs the call, which
// records the TelemetryData on that service, and completes the call's result.
package results;

/** The side of a result that the call completes. */
public class CallResultSource<T> {
    public final CallResult<T> result = new CallResult<>();

    public void set(T value) {
        result.value = value;
        result.complete = true;
    }
}
