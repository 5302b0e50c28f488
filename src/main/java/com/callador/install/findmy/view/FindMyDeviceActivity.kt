/*
 * Shows one asset's last known position on a map next to the user's own position, with one button
 * to center on each and a bottom panel with the asset's address and most recent event. onCreate
 * reads the asset from the launching intent, fills the toolbar, loads events and asks for the map;
 * the asset itself is loaded only in setupMap, once the map exists. Location fixes from the helper
 * go into currentLatLng and a single current-location marker. awaitingLocation remembers that the
 * user asked to be centered, so a later fix, permission answer or settings answer can finish that
 * request. The chosen map type is kept in preferences and shown by the toolbar overflow icon, and
 * a receiver registered in onStart and removed in onStop swaps the location button icon when
 * providers change.
 */
package com.callador.install.findmy.view

import android.Manifest
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.databinding.DataBindingUtil
import app.livedata.observe.observe
import com.google.android.gms.location.LocationListener
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.gson.Gson
import com.callador.atiinstall.R
import com.callador.install.base.BaseActivity
import com.callador.install.analytics.Analytics
import com.callador.install.asset.viewmodel.AssetViewModel
import com.callador.install.core.retrofit.exception.Failure
import com.callador.install.databinding.AbstractAssetLocationBinding
import com.callador.install.event.display.EventFormatter
import com.callador.install.font.AppUtils
import com.callador.install.font.DateFormatter
import com.callador.install.font.ErrorMapper
import com.callador.install.font.LocationHelper
import com.callador.install.installations.ati.model.AssetModel
import com.callador.install.installations.ati.model.Event
import com.callador.install.installations.ati.model.EventsCollection
import com.callador.install.model.AssetContent
import com.callador.install.model.base.BaseState
import com.callador.install.model.fleet.Content
import com.callador.install.font.BaseDialogFragment
import org.koin.androidx.viewmodel.ext.android.getViewModel

@SuppressLint("SetTextI18n")
class FindMyDeviceActivity : BaseActivity(), LocationListener, LocationHelper.LocationCallbacks {

    private lateinit var mBinding: AbstractAssetLocationBinding
    private var map: GoogleMap? = null
    /**
     * Holds an AssetContent when accountType() is 0 and a fleet Content otherwise; onCreate casts
     * it by that same test.
     */
    private var asset: BaseState? = null
    /**
     * Replaced by the "selected_asset_marker" extra, which is read only when the intent also
     * carries "avs_asset"; addAssetMarker draws with it.
     */
    private var markerIcon = R.drawable.ic_marker_1
    /**
     * Built on first use, in onCreate. NONE skips locking, and every use in this class is on the
     * main thread.
     */
    private val viewModel: AssetViewModel by lazy(mode = LazyThreadSafetyMode.NONE) {
        getViewModel<AssetViewModel>()
    }
    private var serialNumber = ""
    private var vin = ""
    private var assetId = ""
    private var assetName = ""
    /**
     * Null until the first fix reaches onLocationChanged. While it is null,
     * moveCameraToCurrentLocation shows the retry alert instead of moving the camera.
     */
    private var currentLatLng: LatLng? = null
    /**
     * Set only when the asset reports a location and cleared when it does not. The primary button
     * does nothing while it is null.
     */
    private var assetLatLng: LatLng? = null
    private var locationTracker: LocationHelper? = null
    /**
     * Created once by addCurrentLocationMarker and then only moved, so each new fix repositions
     * one marker instead of adding another.
     */
    private var currentLocationMarker: Marker? = null
    /**
     * True from a tap on the location button, or from the retry alert, until the camera is
     * centered or the permission or settings request fails. onStart and onLocationChanged read it
     * to finish a request that had to pass through system screens first.
     */
    private var awaitingLocation = false

    private val dialogs = BaseDialogFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_find_my_device)
        // initClient runs before any connectClient call, which happens later in the button handler
        // or in onResume.
        locationTracker = LocationHelper(activity = this, preferences = preferences)
        locationTracker?.initClient()

        intent.extras?.apply {
            if (this.containsKey("avs_asset")) {
                asset = this.getParcelable<Parcelable>("avs_asset") as BaseState?
                markerIcon = this.getInt("selected_asset_marker", R.drawable.ic_marker_1)
            }
        }
        // Fleet Content fields are nullable and fall back to "". AssetContent fields are read as
        // they stand.
        if (accountType() == 0) {
            val content = asset as AssetContent
            serialNumber = content.device.serialNumber
            assetId = content.id
            assetName = content.name
            vin = content.vin
        } else {
            val fleet = asset as Content
            serialNumber = fleet.deviceSerialNumber ?: ""
            assetId = fleet.id ?: ""
            assetName = fleet.name ?: ""
            vin = fleet.vin ?: ""
        }
        // Picks what is known. Serial "A1" with empty vin gives "A1"; serial "A1" with vin "V9"
        // gives "A1 / V9"; both empty gives "--".
        var subtitle: String = ""
        if (serialNumber.isEmpty() && vin.isEmpty()) {
            subtitle = "--"
        } else if (serialNumber.isEmpty()) {
            subtitle = vin
        } else if (vin.isEmpty()) {
            subtitle = serialNumber
        } else {
            subtitle = "$serialNumber / $vin"
        }
        setupToolbar(mBinding.toolbar, assetName, true, subtitle)

        // The map arrives later through getMapAsync. Until then map stays null, which is why every
        // map call below is null-guarded.
        val mapFragment = supportFragmentManager
            .findFragmentById(R.id.fragment_map) as SupportMapFragment
        mapFragment.getMapAsync(object : OnMapReadyCallback {
            @SuppressLint("MissingPermission")
            override fun onMapReady(googleMap: GoogleMap) {
                setupMap(googleMap)
            }
        })

        // Each success and failure stream goes to its own handler.
        viewModel.apply {
            this@FindMyDeviceActivity.observe(assetLiveData, ::handleAssetSuccess)
            this@FindMyDeviceActivity.observe(assetFailureLiveData, ::handleAssetFailure)
            this@FindMyDeviceActivity.observe(eventsLiveData, ::handleEventSuccess)
            this@FindMyDeviceActivity.observe(eventFailureLiveData, ::handleEventFailure)
        }

        // Events are requested at once because their text only fills the bottom panel. The asset
        // waits for the map because its handler places a marker.
        viewModel.loadEvents(assetId)


        mBinding.apply {
            // Connect the client first, then ask for permission or location settings before centering on the user
            fabSecondary.setOnClickListener(View.OnClickListener {

                // Set before branching so whichever later step succeeds (connection, permission,
                // settings, fix) can complete the centering.
                awaitingLocation = true

                // Without permission, a disconnected client is connected first, and a connected
                // one asks for permission.
                if (ContextCompat.checkSelfPermission(
                        this@FindMyDeviceActivity,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    if (locationTracker?.isConnected() == false) {
                        locationTracker?.connectClient()
                    } else {
                        locationTracker?.checkPermissions(true)
                    }
                } else {
                    // With permission: connect if needed, else ask for location settings when
                    // location is off, else center now.
                    if (locationTracker?.isConnected() == false) {
                        locationTracker?.connectClient()
                    } else if (!AppUtils.isLocationEnabled(this@FindMyDeviceActivity)) {
                        locationTracker?.requestLocationSettings()
                    } else {

                        // Cleared here because the camera moves right away and no later callback
                        // has to finish the request.
                        awaitingLocation = false

                        moveCameraToCurrentLocation()
                    }
                }


            })

            // Centers on the asset. This is a no-op until handleAssetSuccess has set assetLatLng.
            fabPrimary.setOnClickListener {
                moveCameraToAsset()
            }
        }
    }


    /**
     * On any provider change, the location button shows reset_map only when fine-location
     * permission is granted and location is enabled, and shows gps_off otherwise.
     */
    private val providerReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action.equals("android.location.PROVIDERS_CHANGED", ignoreCase = true)) {
                if (ContextCompat.checkSelfPermission(
                        this@FindMyDeviceActivity,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED &&
                    AppUtils.isLocationEnabled(this@FindMyDeviceActivity)
                ) {
                    mBinding.fabSecondary.setImageResource(R.drawable.reset_map)
                } else {
                    mBinding.fabSecondary.setImageResource(R.drawable.gps_off)
                }
            }
        }
    }

    /**
     * Denial reported by the helper is answered with the helper's own explanation dialog.
     */
    override fun onPermissionDenied() {
        locationTracker?.showPermissionDialog()
    }

    /**
     * Left empty on purpose; a settings answer that reaches onActivityResult is handled by
     * onLocationSettingsResult.
     */
    override fun onLocationSettingsSuccess() {

    }

    override fun onResolutionStarted() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // 1 is the request code for the location settings prompt. The settings screen answers
            // RESULT_CANCELED even when location was turned on, so the providers are checked again.
            1 -> {
                onLocationSettingsResult(
                    if (AppUtils.isLocationEnabled(this)) RESULT_OK else RESULT_CANCELED
                )
            }
        }
        // super still runs after the local handling, so results for other request codes are passed
        // on as well.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 200 is the location permission request code. grantResults can be empty when the request
        // is interrupted, so it is checked first. Only the first entry, fine location, decides the
        // outcome.
        if ((grantResults.isNotEmpty()) && requestCode == 200) {
            onLocationPermissionResult(grantResults[0])
        }
    }

    /**
     * Zooms to level 15 on the last fix. With no fix yet, the retry button sets awaitingLocation
     * again and rechecks permissions, but only while the client is connected; otherwise the retry
     * does nothing.
     */
    private fun moveCameraToCurrentLocation() {
        val latLng = currentLatLng
        if (latLng != null) {
            map?.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f))
        } else {
            dialogs.showAlert(
                this,
                titleId = R.string.error,
                messageId = R.string.current_location_unavailable,
                buttonId = R.string.retry,
                buttonClickListener = { _, _ ->
                    locationTracker?.let {
                        if (it.isConnected()) {
                            awaitingLocation = true
                            it.checkPermissions(true)
                        }
                    }
                }
            )
        }
    }

    private fun moveCameraToAsset() {
        assetLatLng?.let {
            map?.animateCamera(CameraUpdateFactory.newLatLngZoom(it, 15f))
        }
    }

    /**
     * Runs only when both coordinates are non-null. For lat 12.5 and lng 77.6 the URI ends in
     * "q=loc:12.5,77.6". The intent names the Maps activity directly, so no chooser appears, and a
     * toast is shown when that package is not enabled.
     */
    private fun openMapsDirections(lat: Double?, lng: Double?) {
        lat?.let {
            lng?.let {
                val navigation =
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://maps.google.com/maps?q=loc:$lat,$lng")
                    )
                navigation.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                if (AppUtils.isPackageEnabled(this, "com.google.android.apps.maps")) {
                    navigation.setClassName(
                        "com.google.android.apps.maps",
                        "com.google.android.maps.MapsActivity"
                    )
                    navigation.setPackage("com.google.android.apps.maps")
                    startActivity(navigation)
                } else {
                    Toast.makeText(
                        this,
                        this@FindMyDeviceActivity.getText(R.string.gmap_not_installed),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    /**
     * Called once the map exists. It applies the raw style and the saved map type, then loads the
     * asset. The progress dialog is closed by either asset handler or by onPause.
     */
    private fun setupMap(googleMap: GoogleMap) {
        map = googleMap
        googleMap.apply {
            setMapStyle(MapStyleOptions.loadRawResourceStyle(this@FindMyDeviceActivity, R.raw.map_style))
            isBuildingsEnabled = false
            isTrafficEnabled = false
        }
        setMapType(preferences.getIntOrDefault("map_type", GoogleMap.MAP_TYPE_NORMAL))
        viewModel.loadAsset(assetId)
        dialogs.showProgress(this, getString(R.string.loading))
    }

    /**
     * The awaiting check runs even for a null location. With no earlier fix, this surfaces the
     * retry alert rather than leaving the request pending.
     */
    override fun onLocationChanged(location: Location?) {
        location?.let { loc ->
            currentLatLng = LatLng(loc.latitude, loc.longitude)
            updateCurrentLocationMarker()

        }
        if (awaitingLocation) {
            awaitingLocation = false
            moveCameraToCurrentLocation()
        }
    }

    /**
     * On OK, updates are requested and awaitingLocation stays set, so the next onLocationChanged
     * centers the camera. On cancel, the request is dropped and the user is told to enable
     * location.
     */
    fun onLocationSettingsResult(resultCode: Int) {
        if (resultCode == RESULT_OK) {
            locationTracker?.let {
                it.requestUpdates()
                mBinding.fabSecondary.setImageResource(R.drawable.reset_map)
            }
        } else {
            awaitingLocation = false
            mBinding.fabSecondary.setImageResource(R.drawable.gps_off)
            dialogs.showHtmlAlert(this, 0, getString(R.string.kindly_enable_location), R.string.ok, 0,
                DialogInterface.OnClickListener { _, _ -> })
        }
    }

    /**
     * A grant moves on to the settings check, so the chain runs permission, then settings, then
     * updates, then a fix.
     */
    private fun onLocationPermissionResult(permResult: Int) {
        if (permResult == PackageManager.PERMISSION_GRANTED) {
            locationTracker?.requestLocationSettings()
        } else {
            awaitingLocation = false
            mBinding.fabSecondary.setImageResource(R.drawable.gps_off)
            dialogs.showHtmlAlert(
                this, 0,
                getString(R.string.kindly_grant_permission_to_access_your_location),
                R.string.ok, 0, DialogInterface.OnClickListener { _, _ -> }
            )
        }
    }

    /**
     * Always closes the progress dialog and logs, using an empty id when the model is null. The
     * map and panel change only for a non-null model.
     */
    private fun handleAssetSuccess(asset: AssetModel?) {
        dialogs.dismissProgress()
        val assetId = asset?.id ?: ""
        Analytics.logEventWithData("GET_LKL_DATA_SUCCESS", "assetId", assetId)
        asset?.apply {
            if (isLocationAvailable()) {
                // A missing lat or lng falls back to 0.0 once isLocationAvailable() has passed.
                assetLatLng = LatLng(lastLocation?.lat ?: 0.0, lastLocation?.lng ?: 0.0)
                // Places the asset marker and snaps the camera to it. Nothing happens if the map
                // is still null.
                includeInBounds(
                    LatLng(lastLocation?.lat ?: 0.0, lastLocation?.lng ?: 0.0)
                )
                mBinding.bottomDetails.primaryText.text = AppUtils.formatAddress(lastLocation)
                mBinding.bottomDetails.contentContainer.visibility = View.VISIBLE
                mBinding.bottomDetails.separator.visibility = View.VISIBLE
                // Tapping the address opens directions to the asset's last location.
                mBinding.bottomDetails.contentContainer.setOnClickListener(View.OnClickListener {
                    Analytics.logEvent("TAP_WALKING_DIRECTION_BUTTON")
                    openMapsDirections(lastLocation?.lat, lastLocation?.lng)
                })
            } else {
                assetLatLng = null
                mBinding.bottomDetails.primaryText.text = "--"
            }
        }
    }

    private fun handleAssetFailure(res: Failure?) {
        dialogs.dismissProgress()
        // errorBody holds the mapped failure as JSON and is added only when the failure is
        // non-null. assetId is the field set in onCreate, not a value from the response.
        val logData = HashMap<String, Any>().apply {
            put("assetId", assetId)
            res?.let {
                val errBody = Gson().toJson(ErrorMapper.toErrorBody(it))
                put("errorBody", errBody)
            }
        }
        Analytics.logEventWithProperties("GET_LKL_DATA_FAILURE", logData)
        mBinding.bottomDetails.primaryText.text = "--"
    }

    private fun handleEventSuccess(events: EventsCollection?) {
        val logData = HashMap<String, Any>().apply {
            put("assetId", assetId)
        }
        // The first event's type is logged, or "" when the list is empty or null.
        val eventType = events?.content?.getOrNull(0)?.type ?: ""
        logData["eventType"] = eventType
        Analytics.logEventWithProperties("GET_LAST_EVENT_DATA_SUCCESS", logData)
        // A null collection leaves secondaryText as it was; an empty one shows "--".
        events?.apply {
            if (this.content.isNotEmpty()) {
                mBinding.bottomDetails.secondaryText.text = buildLastEventText(content[0])
            } else {
                mBinding.bottomDetails.secondaryText.text = "--"
            }
        }
    }

    private fun handleEventFailure(res: Failure?) {
        val logData = HashMap<String, Any>().apply {
            put("assetId", assetId)
            res?.let {
                val errBody = Gson().toJson(ErrorMapper.toErrorBody(it))
                put("errorBody", errBody)
            }
        }
        Analytics.logEventWithProperties("GET_LAST_EVENT_DATA_FAILURE", logData)
        mBinding.bottomDetails.secondaryText.text = "--"
    }

    /**
     * Builds "Last Event (date): description". If the date part is " (3:05 PM): " (12 chars),
     * "Last Event" spans 0–10 in bold dark, the date spans 10–22 in dark, and the description
     * starts at 22 in card color. 10 is the length of "Last Event".
     */
    private fun buildLastEventText(event: Event): SpannableString {
        val strDate = " (${DateFormatter.formatTimestampTo12h(event.date)}): "
        val strEvent = EventFormatter.getEventDescription(event, this)
        val strBuilder = "Last Event" + strDate + strEvent
        val spnLastEvent = SpannableString(strBuilder)

        spnLastEvent.setSpan(
            StyleSpan(Typeface.BOLD), strBuilder.indexOf("Last Event"),
            strBuilder.indexOf("Last Event") + 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )



        spnLastEvent.setSpan(
            ForegroundColorSpan(getColor(R.color.text_color_dark)),
            strBuilder.indexOf("Last Event"),
            strBuilder.indexOf("Last Event") + 10,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        spnLastEvent.setSpan(
            ForegroundColorSpan(getColor(R.color.text_color_dark)),
            strBuilder.indexOf(strDate),
            strBuilder.indexOf(strDate) + strDate.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spnLastEvent.setSpan(
            ForegroundColorSpan(getColor(R.color.card_text_color)),
            strBuilder.indexOf(strEvent),
            strBuilder.indexOf(strEvent) + strEvent.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spnLastEvent

    }

    /**
     * Returns early with no map. Otherwise it adds the asset marker, which also moves the camera.
     */
    private fun includeInBounds(latLng: LatLng) {
        map ?: return

        val builder = LatLngBounds.Builder()

        addAssetMarker(latLng)
        builder.include(latLng)
    }

    /**
     * The icon is a plain View with the circle background, captured as a bitmap. Anchoring at 0.5,
     * 0.5 centers the circle on the fix instead of pinning its bottom edge to it.
     */
    private fun addCurrentLocationMarker() {
        map?.let { map ->
            currentLatLng?.let { curLatLng ->
                val markerOptions = MarkerOptions()
                    .position(curLatLng)
                    .anchor(0.5f, 0.5f)
                val v = View(this)
                v.setBackgroundResource(R.drawable.map_current_location_circle)
                markerOptions.icon(
                    BitmapDescriptorFactory.fromBitmap(
                        AppUtils.captureViewBitmap(
                            v
                        )
                    )
                )
                currentLocationMarker = map.addMarker(markerOptions)
            }
        }
    }

    /**
     * Adds a marker with the selected icon and jumps the camera to it at zoom 15, without
     * animation.
     */
    private fun addAssetMarker(latLng: LatLng) {
        map?.also { map ->
            map.addMarker(
                MarkerOptions()
                    .position(latLng)
                    .icon(AppUtils.createMarkerIcon(this, markerIcon))
            )
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f))
        }
    }

    @SuppressLint("RestrictedApi")
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Clearing first means inflating again does not duplicate items. setOptionalIconsVisible
        // is restricted API, hence the suppression, and makes icons show in the overflow list.
        menu.clear()
        if (menu is MenuBuilder) {
            menu.setOptionalIconsVisible(true)
        }
        menuInflater.inflate(R.menu.menu_map_style, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Changes and saves only when the type differs from the current one. It does nothing before
     * the map exists, which is why setupMap calls it after assigning map.
     */
    private fun setMapType(mapType: Int) {
        map?.also { googleMap ->
            if (mapType != googleMap.mapType) {
                googleMap.mapType = mapType
                preferences.putInt("map_type", mapType)
            }
        }
    }

    private fun getMapType(): Int {
        // Normal is reported while the map is not ready yet.
        return map?.mapType ?: GoogleMap.MAP_TYPE_NORMAL
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Lets the menu reflect the map type currently shown.
        AppUtils.updateMapTypeMenu(menu, getMapType(), this)
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Each style choice sets the map type, swaps the overflow icon to match and logs. Home goes
     * back.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
            R.id.action_normal -> {
                setMapType(GoogleMap.MAP_TYPE_NORMAL)
                mBinding.toolbar.overflowIcon =
                    ResourcesCompat.getDrawable(this@FindMyDeviceActivity.resources,
                        R.drawable.ic_menu_map, null)
                Analytics.logEvent("SATELLITE_MAP_STYLE_DISABLED")
            }

            R.id.action_satellite -> {
                setMapType(GoogleMap.MAP_TYPE_HYBRID)
                mBinding.toolbar.overflowIcon =
                    ResourcesCompat.getDrawable(this@FindMyDeviceActivity.resources,
                        R.drawable.ic_menu_satellite, null)
                Analytics.logEvent("SATELLITE_MAP_STYLE_ENABLED")
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The subtitle is set only when non-empty. The overflow icon is replaced only when the toolbar
     * already has one, and it is chosen from the saved map type so it matches before the map
     * loads.
     */
    private fun setupToolbar(
        toolbar: Toolbar?,
        title: String,
        showBack: Boolean,
        description: String = ""
    ) {
        toolbar?.apply {
            ViewCompat.setElevation(this, 4f)
            setSupportActionBar(this)
            supportActionBar?.let {
                it.setDisplayHomeAsUpEnabled(showBack)
                it.setDisplayShowHomeEnabled(showBack)
                it.title = title
                if (description.isNotEmpty()) it.subtitle = description
            }
            if (showBack) setNavigationIcon(R.drawable.ic_back_arrow_black)
            overflowIcon?.let {

                if (preferences.getIntOrDefault("map_type", GoogleMap.MAP_TYPE_NORMAL) == GoogleMap.MAP_TYPE_NORMAL) {
                    this.overflowIcon =
                        ResourcesCompat.getDrawable(resources, R.drawable.ic_menu_map, null)
                } else {
                    this.overflowIcon =
                        ResourcesCompat.getDrawable(resources, R.drawable.ic_menu_satellite, null)
                }
            }
        }
    }

    /**
     * Reconnects on each resume because onStop disconnects the client.
     */
    private fun resumeLocationTracking() {
        locationTracker?.let {
            if (!it.isConnected()) {
                it.connectClient()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        resumeLocationTracking()
    }

    override fun onStart() {
        super.onStart()
        Analytics.trackPageView("SCREEN_FIND_MY_DEVICE")
        // After coming back from a permission or settings screen with a request pending, asks for
        // a location once, if the client is connected.
        if (awaitingLocation) {
            locationTracker?.let {
                if (it.isConnected()) {
                    it.requestLocation()
                }
            }
        }
        // Registered on every start and matched by the unregister in onStop.
        registerReceiver(providerReceiver, IntentFilter("android.location.PROVIDERS_CHANGED"))
    }

    override fun onPause() {
        super.onPause()
        // Closing on pause means a load still running when the screen left shows no progress
        // dialog when it returns.
        dialogs.dismissProgress()
    }

    /**
     * Updates and the receiver are removed before super.onStop; the client disconnects last.
     */
    override fun onStop() {
        locationTracker?.removeUpdates()
        unregisterReceiver(providerReceiver)
        super.onStop()
        locationTracker?.disconnectClient()
    }

    /**
     * Moves the existing marker, or creates one. Creation needs the map, so a fix that arrives
     * before the map is ready adds no marker, and a later fix creates it.
     */
    private fun updateCurrentLocationMarker() {
        currentLatLng?.let {
            if (currentLocationMarker != null) {
                currentLocationMarker?.position = it
            } else {
                addCurrentLocationMarker()
            }
        }
    }
}
