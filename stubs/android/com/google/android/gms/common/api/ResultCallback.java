// Stand-in for Google Play services (a Google service, not served by the registry): told a PendingResult's outcome on the main thread.
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
