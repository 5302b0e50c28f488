// Stand-in for Google Play services (a Google service, not served by the registry): the status codes shared by its APIs, with Google's values.
package com.google.android.gms.common.api;

public class CommonStatusCodes {
    public static final int SUCCESS = 0;
    public static final int RESOLUTION_REQUIRED = 6;

    protected CommonStatusCodes() {
    }
}
