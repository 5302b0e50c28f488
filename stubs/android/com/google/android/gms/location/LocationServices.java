// Stand-in for Play services location (a Google service, not served by the registry): the location entry points, answered from Android's LocationManager (GPS and network providers).
package com.google.android.gms.location;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public final class LocationServices {
    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("LocationServices.API");
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationImpl();
    public static final SettingsApi SettingsApi = new SettingsImpl();

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private LocationServices() {
    }

    /**
     * The client is never checked for a connection here, whereas Google's location calls throw
     * IllegalStateException on a client that is not connected yet.
     */
    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /** An outcome known at once, handed to its callback on the main looper. */
    private static final class ReadyResult<R extends Result> extends PendingResult<R> {
        private final R result;

        ReadyResult(R result) {
            this.result = result;
        }

        @Override
        public void setResultCallback(ResultCallback<? super R> callback) {
            MAIN.post(() -> callback.onResult(result));
        }
    }

    private static final class FusedLocationImpl implements FusedLocationProviderApi {
        private final Map<LocationListener, android.location.LocationListener> registered = new HashMap<>();

        /** Listens to every GPS/network provider present, and also delivers the last known location if there is one. */
        @Override
        public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
            removeLocationUpdates(client, listener);
            LocationManager manager = locationManager(client);
            final android.location.LocationListener forward = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationChanged(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            long interval = request != null ? request.getInterval() : 0L;
            for (String provider : PROVIDERS) {
                if (manager.getAllProviders().contains(provider)) {
                    manager.requestLocationUpdates(provider, interval, 0f, forward, Looper.getMainLooper());
                }
            }
            registered.put(listener, forward);
            final Location last = getLastLocation(client);
            if (last != null) {
                MAIN.post(() -> {
                    if (registered.get(listener) == forward) {
                        listener.onLocationChanged(last);
                    }
                });
            }
            return new ReadyResult<>(new Status(LocationSettingsStatusCodes.SUCCESS));
        }

        @Override
        public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            android.location.LocationListener forward = registered.remove(listener);
            if (forward != null) {
                locationManager(client).removeUpdates(forward);
            }
            return new ReadyResult<>(new Status(LocationSettingsStatusCodes.SUCCESS));
        }

        /** The newest last known location of the GPS and network providers, or null. */
        @Override
        public Location getLastLocation(GoogleApiClient client) {
            LocationManager manager = locationManager(client);
            Location best = null;
            for (String provider : PROVIDERS) {
                if (!manager.getAllProviders().contains(provider)) {
                    continue;
                }
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            return best;
        }
    }

    private static final class SettingsImpl implements SettingsApi {
        /** SUCCESS when the GPS or network provider is on, else RESOLUTION_REQUIRED resolved by the location settings screen. */
        @Override
        public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest locationSettingsRequest) {
            // The request and its alwaysShow flag are not read, whereas Google's check weighs what
            // the requests ask for, so a high-accuracy request passes here with only the network
            // provider on.
            LocationManager manager = locationManager(client);
            boolean enabled = false;
            for (String provider : PROVIDERS) {
                enabled |= manager.isProviderEnabled(provider);
            }
            Status status = enabled
                    ? new Status(LocationSettingsStatusCodes.SUCCESS)
                    : new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, "Location is turned off",
                            new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            return new ReadyResult<>(new LocationSettingsResult(status));
        }
    }
}
