// Stand-in for the Play Services host that app/telemetry runs on (not served by the registries
// reached here, and a host is not rebuilt): a message 4 posted to the manager's handler builds the
// client through the API's builder, connects it to a local service binder, runs the call, which
// records the TelemetryData on that service, and completes the call's result.
package telemetrycalls;

import com.google.android.gms.common.api.internal.c_2;
import com.google.android.gms.common.internal.e_2;

import java.util.function.BiConsumer;

import results.CallResultSource;

/** Sends one telemetry record to the connected service, then completes the result. */
public class TelemetryLogCall implements BiConsumer<com.google.android.gms.common.internal.c_2, CallResultSource<Void>> {
    public final e_2 data;

    public TelemetryLogCall(e_2 data) {
        this.data = data;
    }

    @Override
    public void accept(com.google.android.gms.common.internal.c_2 client, CallResultSource<Void> source) {
        ((c_2.Service) client.service.asBinder()).logged.add(data);
        source.set(null);
    }
}
