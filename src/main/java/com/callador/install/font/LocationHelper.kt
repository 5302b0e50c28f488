/*
 * Gets location fixes through Google Play services for an activity that implements
 * LocationListener, and optionally LocationCallbacks. The caller runs initClient, then
 * connectClient; onConnected starts checkPermissions, which either asks for ACCESS_FINE_LOCATION
 * or moves to requestLocationSettings. If the settings already meet the request, updates are
 * registered and the last known location is pushed at once. If the settings need changing, the
 * client is disconnected and the system resolution dialog opens. Permission and settings failures
 * go to Analytics, and removeUpdates and disconnectClient undo the registration and the
 * connection.
 */
package com.callador.install.font

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build.VERSION
import android.os.Build.VERSION_CODES
import android.os.Bundle
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.callador.atiinstall.R
import com.callador.install.analytics.Analytics
import com.callador.install.prefs.PreferenceStore
import java.util.concurrent.TimeUnit

/**
 * Connects a GoogleApiClient, checks location settings and permissions,
 * and forwards location updates to the host activity.
 */
class LocationHelper(activity: Activity?, preferences: PreferenceStore) :
    GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks {

    companion object {
        /**
         * The host must match these request codes when it handles results: 1 for the settings
         * resolution, 200 for the permission prompt, 1999 for the app details screen.
         */
        private const val REQUEST_CHECK_SETTINGS = 1
        private const val REQUEST_PERMISSION_LOCATION = 200
        private const val SETTINGS_ACTIVITY_REQUEST = 1999
        private const val MAX_CONNECTION_RETRIES = 3
    }

    private val dialogs: BaseDialogFragment
    private var activity: Activity?
    private var fragment: Fragment? = null
    private var locationRequest: LocationRequest? = null
    private var locationListener: LocationListener?
    private var apiClient: GoogleApiClient? = null
    private var originName: String? = null
    private val preferences: PreferenceStore
    private var settingsBuilder: LocationSettingsRequest.Builder? = null
    private var connectionRetries = 0
    var callbacks: LocationCallbacks?
        private set

    /**
     * Optional hooks on the host: settings success before updates start, the start of a
     * resolution, and a denial that is reported only for button-triggered checks.
     */
    interface LocationCallbacks {
        fun onLocationSettingsSuccess()
        fun onResolutionStarted()
        fun onPermissionDenied()
    }

    init {
        dialogs = BaseDialogFragment()
        this.activity = activity
        // With a null activity this is the text "null", because toString() is applied to the
        // nullable result.
        originName = activity?.localClassName.toString()
        // A hard cast: a non-null activity without LocationListener throws ClassCastException
        // here, while callbacks below uses a safe cast and stays null.
        locationListener = activity as LocationListener?
        this.preferences = preferences
        callbacks = activity as? LocationCallbacks
    }

    /**
     * Runs from initClient; until then locationRequest and settingsBuilder are null, and
     * requestLocationSettings builds its check from settingsBuilder.
     */
    private fun buildLocationRequest() {
        locationRequest = LocationRequest()
        // Regular updates every 120000 ms, with delivery allowed as often as every 30000 ms.
        locationRequest?.setInterval(TimeUnit.MINUTES.toMillis(2))
        locationRequest?.setFastestInterval(TimeUnit.SECONDS.toMillis(30))
        locationRequest?.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
        locationRequest?.let {
            settingsBuilder = LocationSettingsRequest.Builder().addLocationRequest(it).setAlwaysShow(true)
        }
    }

    private fun trackLocationFailure(details: String) {
        var logDetails: MutableMap<String, Any?> = HashMap()
        logDetails["origin"] = originName ?: ""
        logDetails["LocationServiceErrorDetails"] = details
        Analytics.logEventWithProperties("LOCATION_SERVICE_FAILED", logDetails)
    }

    /**
     * A completed connection starts the permission and settings chain, so connectClient sets the
     * whole flow going.
     */
    override fun onConnected(bundle: Bundle?) {
        requestLocation()
    }

    override fun onConnectionSuspended(cause: Int) {
    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        // connectionRetries is never reset here, so at most three reconnects happen over the
        // helper's life; the isConnecting guard avoids a second connect while one is in progress.
        if (connectionRetries < MAX_CONNECTION_RETRIES) {
            connectionRetries++
            apiClient?.takeIf { !it.isConnecting() }?.connect()
        }
    }

    fun requestLocationSettings() {
        LocationServices.SettingsApi.checkLocationSettings(apiClient, settingsBuilder?.build())
            .setResultCallback { locationSettingsResult: LocationSettingsResult ->
                val status = locationSettingsResult.status
                when (status.statusCode) {
                    LocationSettingsStatusCodes.SUCCESS -> {
                        callbacks?.onLocationSettingsSuccess()
                        // Updates are registered only after the settings check succeeds.
                        requestUpdates()
                    }
                    LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                        trackLocationFailure("GPS is turned off")
                        callbacks?.onResolutionStarted()
                        // The client is disconnected before the dialog opens, so the host must
                        // reconnect after the resolution; onConnected then restarts the chain.
                        disconnectClient()
                        try {
                            fragment?.let {
                                // If a fragment is set, its host activity receives the result;
                                // otherwise the helper's activity does, under request code 1.
                                status.startResolutionForResult(it.requireActivity(), REQUEST_CHECK_SETTINGS)
                            } ?: status.startResolutionForResult(activity, REQUEST_CHECK_SETTINGS)
                        } catch (ignored: IntentSender.SendIntentException) {
                        }
                    }
                    // The settings can't be changed from here, so only the failure is logged and
                    // no callback fires.
                    LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> trackLocationFailure("GPS is turned off")
                    else -> {
                    }
                }
            }
    }

    fun requestLocation() {
        checkPermissions(false)
    }

    /**
     * A null activity makes this a no-op. isFromButtonClick decides only whether a final denial
     * calls onPermissionDenied; the denial is logged either way.
     */
    fun checkPermissions(isFromButtonClick: Boolean) {
        if (activity == null) {
            return
        }
        // Below API 23 permissions are granted at install, so the flow goes straight to the
        // settings check.
        if (VERSION.SDK_INT >= VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity!!, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                requestLocationSettings()
            } else if (preferences.getBoolean("IS_FIRST_TIME_LOCATION_PERMISSION", true)) {
                preferences.putBoolean("IS_FIRST_TIME_LOCATION_PERMISSION", false)
                ActivityCompat.requestPermissions(activity!!, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), REQUEST_PERMISSION_LOCATION)
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity!!, Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(activity!!, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), REQUEST_PERMISSION_LOCATION)
            } else if (ContextCompat.checkSelfPermission(activity!!, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                !activity!!.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)
            ) {
                trackLocationFailure("Location permission denied")
                if (isFromButtonClick) {
                    callbacks?.onPermissionDenied()
                }
            }
        } else {
            requestLocationSettings()
        }
    }

    /**
     * Both guards make connect and disconnect idempotent, and a null client from a skipped
     * initClient is ignored.
     */
    fun connectClient() {
        apiClient?.takeIf { !it.isConnected() }?.connect()
    }

    fun disconnectClient() {
        apiClient?.takeIf { it.isConnected() }?.disconnect()
    }

    /**
     * Does nothing unless the client is connected and the permission is granted; the last known
     * location is delivered at once, before the first scheduled update.
     */
    fun requestUpdates() {
        if (apiClient != null && apiClient!!.isConnected()) {
            if (activity != null && ContextCompat.checkSelfPermission(activity!!, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, locationListener)
                locationListener?.onLocationChanged(LocationServices.FusedLocationApi.getLastLocation(apiClient))
            }
        }
    }

    /**
     * Does nothing when activity is null, which leaves apiClient null, so connect, update and
     * removal then do nothing.
     */
    fun initClient() {
        activity?.let {
            apiClient = GoogleApiClient.Builder(it)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build()
            buildLocationRequest()
        }
    }

    fun isConnected(): Boolean {
        return apiClient != null && apiClient!!.isConnected()
    }

    fun showPermissionDialog() {
        val listener = object : DialogInterface.OnClickListener {
                override fun onClick(dialogInterface: DialogInterface, which: Int) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity?.packageName, null))
                        activity?.startActivityForResult(intent, SETTINGS_ACTIVITY_REQUEST)
                    }
                }
            }
        // Both buttons share one listener, but only the positive button opens this app's details
        // screen; activity must be non-null or the !! throws.
        dialogs.showTwoButtonAlert(activity!!, R.string.permission_required,
            R.string.location_permission_required_message,
            R.string.settings_positive_button, R.string.cancel,
            listener, listener)
    }

    fun removeUpdates() {
        if (apiClient != null && apiClient!!.isConnected()) {
            // Unregisters the same listener that requestUpdates registered, and only while
            // connected.
            locationListener?.let { LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, it) }
        }
    }
}
