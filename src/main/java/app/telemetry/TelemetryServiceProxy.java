package app.telemetry;

import android.os.IBinder;
import android.os.IInterface;

/**
 * The client-side view of the telemetry service's binder.
 */
public final class TelemetryServiceProxy implements IInterface {
    public final IBinder binder;

    public TelemetryServiceProxy(IBinder binder) {
        this.binder = binder;
    }

    /**
     * Returns the same binder it was built with. No calls are made through it.
     */
    @Override
    public IBinder asBinder() {
        return binder;
    }
}
