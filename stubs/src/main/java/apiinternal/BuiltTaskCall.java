// Stand-in for the Play Services host that app/telemetry runs on (not served by the registries
// reached here, and a host is not rebuilt): a message 4 posted to the manager's handler builds the
// client through the API's builder, connects it to a local service binder, runs the call, which
// records the TelemetryData on that service, and completes the call's result.
package apiinternal;

import features.ApiFeature;

public class BuiltTaskCall {
    public final ApiCallSpec.Builder builder;
    public final ApiFeature[] features;
    public final boolean autoResolve;
    public final int methodKey;

    public BuiltTaskCall(ApiCallSpec.Builder builder, ApiFeature[] features, boolean autoResolve, int methodKey) {
        this.builder = builder;
        this.features = features;
        this.autoResolve = autoResolve;
        this.methodKey = methodKey;
    }
}
