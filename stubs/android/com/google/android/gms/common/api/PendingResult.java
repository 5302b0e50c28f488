// Stand-in for Google Play services (a Google service, not served by the registry): an outcome handed to a callback on the main looper.
package com.google.android.gms.common.api;

public abstract class PendingResult<R extends Result> {
    public abstract void setResultCallback(ResultCallback<? super R> callback);
}
