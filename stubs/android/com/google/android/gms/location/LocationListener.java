// Stand-in for Play services location (a Google service, not served by the registry): told of each location the fused provider stand-in delivers.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
