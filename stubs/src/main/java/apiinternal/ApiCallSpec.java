// Stand-in for the Play Services host that app/telemetry runs on (not served by the registries
// reached here, and a host is not rebuilt): a message 4 posted to the manager's handler builds the
// client through the API's builder, connects it to a local service binder, runs the call, which
// records the TelemetryData on that service, and completes the call's result.
package apiinternal;

import java.util.function.BiConsumer;

import features.ApiFeature;

import results.CallResultSource;

public class ApiCallSpec {

    /** A call's features, auto-resolve flag, and what it does with the client. */
    public static class Builder<A, R> {
        public ApiFeature[] features;
        public boolean autoResolve;
        public BiConsumer<A, CallResultSource<R>> call;
    }
}
