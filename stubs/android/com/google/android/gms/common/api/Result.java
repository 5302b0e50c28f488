// Stand-in for Google Play services (a Google service, not served by the registry): the outcome of a call, carrying its Status.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
