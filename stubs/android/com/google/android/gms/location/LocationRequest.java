// Stand-in for Play services location (a Google service, not served by the registry): how often locations are wanted.
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;
    public static final int PRIORITY_LOW_POWER = 104;
    public static final int PRIORITY_NO_POWER = 105;

    private long interval = 60 * 60 * 1000L;

    public LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    /** The stand-in asks Android's LocationManager at the interval alone: the fastest interval is not kept. */
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    /** Not kept either: every provider the device has is asked. */
    public LocationRequest setPriority(int priority) {
        return this;
    }

    public long getInterval() {
        return interval;
    }
}
