// Stand-in for Google Play services (a Google service, not served by the registry): why a GoogleApiClient could not connect.
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;

    private final int statusCode;

    public ConnectionResult(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        return statusCode == SUCCESS;
    }
}
