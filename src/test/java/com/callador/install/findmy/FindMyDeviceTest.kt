/*
 * Drives FindMyDeviceActivity under Robolectric the way a user reaches it. fromList signs in,
 * builds the asset list for the find-asset operation, taps the named row and returns the intent
 * that tap started; launch then builds the screen and waits until both panel lines have text.
 * Tests seed or break StandInServer before launching. They read the outcome back through the map
 * that map hands over, the bottom panel, the action bar, dialogs, toasts and the intents the
 * screen starts. The location tests also work the shadow LocationManager and the permission answer
 * by hand, idling the main looper after each step so posted work has run before anything is
 * asserted.
 */
package com.callador.install.findmy

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.callador.atiinstall.R
import com.callador.install.AppTestSupport
import com.callador.install.assets.activity.AssetListActivity
import com.callador.install.assets.activity.FleetAssetListActivity
import com.callador.install.findmy.view.FindMyDeviceActivity
import com.callador.install.tableofcontent.activity.TableOfContentOperation
import com.callador.standin.StandInServer
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Locale

/** Job 19: find my device, opened from either asset list on the find-asset operation, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class FindMyDeviceTest : AppTestSupport() {

    /**
     * springfield is where Trailer 101's marker is expected when a test adds no event of its own,
     * as both location-permission tests check next to the user's marker.
     */
    private val springfield = LatLng(39.7817, -89.6501)

    /** The intent the list (ATI for brand 0, fleet otherwise) starts when the asset's row is tapped. */
    private fun fromList(brand: Int, account: String, assetName: String): Intent {
        // The session is set before the list is built, so the list that loads is for this account
        // and brand.
        signedIn(account, brand)
        // Brand 0 picks the ATI list and any other value picks the fleet list, so 1 in the fleet
        // test reaches FleetAssetListActivity.
        val listClass = if (brand == 0) AssetListActivity::class.java else FleetAssetListActivity::class.java
        val start = Intent().putExtra("selected_operation", TableOfContentOperation.FIND_ASSET)
        val list = Robolectric.buildActivity(listClass, start).setup().visible().get()
        val rows = list.findViewById<RecyclerView>(R.id.rv_account_list)
        // The lookup is a lambda rather than a value because the rows may not be there when the
        // list is first shown. It is run again inside waitFor and once more for the click, and
        // each run scans only the children currently attached to the RecyclerView.
        val row = { (0 until rows.childCount).map { rows.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.tv_asset_name).text == assetName } }
        waitFor { row() != null }
        row()!!.performClick()
        // The intent is returned without being started, so a test can change StandInServer, as the
        // dropped-connection test does, before launch turns it into the screen.
        return shadowOf(list).nextStartedActivity
    }

    private fun launch(intent: Intent): ActivityController<FindMyDeviceActivity> {
        val controller = Robolectric.buildActivity(FindMyDeviceActivity::class.java, intent).setup().visible()
        // Waiting on both lines means launch returns once the screen has settled on a result,
        // whether real text or the "--" shown when there is no data or the load failed.
        waitFor { lastEvent(controller.get()).isNotEmpty() && address(controller.get()).isNotEmpty() }
        return controller
    }

    /** The bottom panel's texts: the last event (second line) and the address (third line). */
    private fun lastEvent(screen: FindMyDeviceActivity) = panelLine(screen, 1)
    private fun address(screen: FindMyDeviceActivity) = panelLine(screen, 2)
    /**
     * The lines are found by position among the siblings of btnSeparator, so indexes 1 and 2
     * follow that parent's child order, and reordering the panel's views would shift every read.
     */
    private fun panelLine(screen: FindMyDeviceActivity, index: Int) =
        ((screen.findViewById<View>(R.id.btnSeparator).parent as ViewGroup).getChildAt(index) as TextView).text.toString()

    private fun map(screen: FindMyDeviceActivity): GoogleMap {
        var map: GoogleMap? = null
        (screen.supportFragmentManager.findFragmentById(R.id.fragment_map) as SupportMapFragment).getMapAsync { map = it }
        shadowOf(Looper.getMainLooper()).idle()
        return map!!
    }

    /**
     * A location payload in the shape the events sent to StandInServer carry. Its address parts
     * are expected back joined by comma and space, as "1 Loop Plaza, Chicago, IL, 60601".
     */
    private val chicago = mapOf("lat" to 41.8781, "lng" to -87.6298,
        "address" to mapOf("line1" to "1 Loop Plaza", "city" to "Chicago", "stateOrProvince" to "IL", "postalCode" to "60601"))

    private fun openTrailer101() = launch(fromList(0, "acct-ati-100", "Trailer 101"))

    private fun fix(lat: Double, lng: Double) = Location(LocationManager.GPS_PROVIDER).apply {
        latitude = lat; longitude = lng; accuracy = 5f; time = System.currentTimeMillis()
    }

    private fun locationManager(screen: Activity) = shadowOf(screen.getSystemService(LocationManager::class.java))

    /**
     * Reads the message of the newest dialog, which must be an AlertDialog with a message view, or
     * the cast or the !! fails.
     */
    private fun latestMessage() = (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString()

    @Test
    fun theAssetIsShownAtItsLastLocationWithTheAddressAndTheLastEvent() {
        // The event is dated one minute back, and the same millisecond value is formatted below
        // with the pattern the panel is expected to use, so the check follows whatever the default
        // locale renders.
        val at = System.currentTimeMillis() - 60_000
        StandInServer.addEvent("asset-ati-101", mapOf("type" to "IGN_OFF", "date" to StandInServer.date(at), "location" to chicago))
        val screen = openTrailer101().get()
        val map = map(screen)

        // Exactly one marker, at the event's location, with the camera centred on it at zoom 15.
        assertEquals(listOf(LatLng(41.8781, -87.6298)), map.markers.map { it.position })
        assertEquals(LatLng(41.8781, -87.6298), map.cameraPosition.target)
        assertEquals(15f, map.cameraPosition.zoom)
        assertEquals("1 Loop Plaza, Chicago, IL, 60601", address(screen))
        val time = SimpleDateFormat("MMM dd, hh:mm a", Locale.getDefault()).format(at)
        assertEquals("Last Event ($time): " + screen.getString(R.string.lbl_ignition_off), lastEvent(screen))
        assertEquals("Trailer 101", screen.supportActionBar!!.title)
        assertEquals("PUMA000101 / SIATI000000000101", screen.supportActionBar!!.subtitle)
        // The progress dialog shown during the load must be dismissed by the time the data is on
        // screen.
        assertEquals(false, ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun fromTheFleetListTheFleetAssetIsShown() {
        val screen = launch(fromList(1, "acct-fleet-300", "Truck 301")).get()

        // The fleet asset's position and address come from data StandInServer already holds for
        // acct-fleet-300. Only the end of the event line is checked, because its time is not set
        // by the test.
        assertEquals(listOf(LatLng(40.6936, -89.589)), map(screen).markers.map { it.position })
        assertEquals("200 Sample Road, Peoria, IL, 61602", address(screen))
        assertEquals(true, lastEvent(screen).endsWith("): " + screen.getString(R.string.lbl_ignition_on)))
    }

    @Test
    fun anAssetThatNeverReportedShowsDashesAndNoMarker() {
        val screen = launch(fromList(0, "acct-ati-100", "Reefer 103")).get()

        // With no reported location, both panel lines fall back to "--", no marker is drawn and
        // the directions button is hidden.
        assertEquals("--", address(screen))
        assertEquals("--", lastEvent(screen))
        assertEquals(emptyList<Any>(), map(screen).markers)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.btDirection).visibility)
    }

    @Test
    fun aDroppedConnectionLeavesDashesAndClosesTheProgress() {
        val intent = fromList(0, "acct-ati-100", "Trailer 101")
        // Requests are dropped only after the list has produced the intent, so the list loads
        // normally and only the calls made by the find screen fail.
        StandInServer.dropNextRequests(6)
        val screen = launch(intent).get()

        assertEquals("--", address(screen))
        assertEquals("--", lastEvent(screen))
        assertEquals(emptyList<Any>(), map(screen).markers)
        // Even when the load fails, the progress dialog must not be left showing.
        assertEquals(false, ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun directionsOpenTheMapsAppAtTheAssetOrSayItIsMissing() {
        // An event with no date is enough to move the marker to chicago, and the directions intent
        // is expected to use that position.
        StandInServer.addEvent("asset-ati-101", mapOf("type" to "AUTO_LOC", "location" to chicago))
        val screen = openTrailer101().get()
        // With no maps package installed, a tap only shows the not-installed toast.
        screen.findViewById<View>(R.id.btDirection).performClick()
        assertEquals(screen.getString(R.string.gmap_not_installed), ShadowToast.getTextOfLatestToast())

        // Registering a package under the maps app's name makes the next tap start an activity
        // instead. That intent must carry the marker's lat,lng after "loc:" in its query and name
        // that package explicitly.
        shadowOf(screen.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.google.android.apps.maps"
            applicationInfo = ApplicationInfo().apply { packageName = "com.google.android.apps.maps"; enabled = true }
        })
        screen.findViewById<View>(R.id.btDirection).performClick()
        val maps = shadowOf(screen).nextStartedActivity
        assertEquals("http://maps.google.com/maps?q=loc:41.8781,-87.6298", maps.dataString)
        assertEquals("com.google.android.apps.maps", maps.`package`)
    }

    @Test
    fun theSatelliteMapTypeIsKeptOnReopening() {
        val intent = fromList(0, "acct-ati-100", "Trailer 101")
        val first = launch(intent)
        // The map opens as NORMAL, and the satellite item switches it to HYBRID rather than
        // MAP_TYPE_SATELLITE.
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map(first.get()).mapType)
        shadowOf(first.get()).clickMenuItem(R.id.action_satellite)
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map(first.get()).mapType)
        // Destroying the first screen before relaunching shows that the chosen type is stored
        // outside the activity instance.
        first.pause().stop().destroy()

        val again = launch(intent).get()
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map(again).mapType)
        shadowOf(again).clickMenuItem(R.id.action_normal)
        // Going back to normal must be stored too, as a third launch from the same intent shows.
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map(launch(intent).get()).mapType)
    }

    @Test
    fun myLocationGrantedAtThePromptPutsTheCameraOnTheUser() {
        val screen = openTrailer101().get()
        // The GPS provider is switched on before the permission answer is delivered.
        locationManager(screen).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // The screen asks for fine location by itself at launch. The test checks that request,
        // grants it in the shadow so later permission checks agree, and then delivers the answer
        // through onRequestPermissionsResult.
        val ask = shadowOf(screen).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), ask.requestedPermissions.toList())
        shadowOf(screen).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        screen.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        shadowOf(Looper.getMainLooper()).idle()
        // The fix is simulated only after idling, so the granted path has run first.
        locationManager(screen).simulateLocation(fix(39.80, -89.64))
        shadowOf(Looper.getMainLooper()).idle()

        // A tap on the current-location button centres the camera on the fix and adds a user
        // marker after the asset's springfield marker.
        screen.findViewById<View>(R.id.fab_current_location).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val map = map(screen)
        assertEquals(LatLng(39.80, -89.64), map.cameraPosition.target)
        assertEquals(listOf(springfield, LatLng(39.80, -89.64)), map.markers.map { it.position })
    }

    @Test
    fun myLocationRefusedShowsTheMessageThenOffersTheAppSettings() {
        val screen = openTrailer101().get()
        val ask = shadowOf(screen).lastRequestedPermission
        // A denial at the prompt shows the grant message. A later tap on the button shows the
        // permission-required dialog instead, whose positive button opens the app's details
        // settings for result, and the asset marker stays as it was.
        screen.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(screen.getString(R.string.kindly_grant_permission_to_access_your_location), latestMessage())

        screen.findViewById<View>(R.id.fab_current_location).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(screen.getString(R.string.location_permission_required_message), latestMessage())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val settings = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.action)
        assertEquals(listOf(springfield), map(screen).markers.map { it.position })
    }

    @Test
    fun withLocationOffTheSettingsScreenIsAskedForAndItsAnswerHandled() {
        // Permission is granted on the application before launch and both providers are off, so
        // the screen does not prompt and asks for the location source settings instead.
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val providers = shadowOf(app.getSystemService(LocationManager::class.java))
        providers.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        providers.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        val controller = openTrailer101()
        val screen = controller.get()
        // Replays the trip to the settings screen in lifecycle order: pause, stop and restart as
        // when coming back, then RESULT_CANCELED delivered for the pending request, then resume
        // and idle so the screen's resume work runs. Each call takes the next started-for-result
        // intent, so it fails if the screen has not asked again.
        fun settingsAnswered() {
            val asked = shadowOf(screen).nextStartedActivityForResult
            assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, asked.intent.action)
            controller.pause().stop().restart()
            shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_CANCELED, null)
            controller.resume()
            shadowOf(Looper.getMainLooper()).idle()
        }
        settingsAnswered()
        // Cancelling while location is still off leads to the enable-location message.
        assertEquals(screen.getString(R.string.kindly_enable_location), latestMessage())

        // GPS is turned on with a known last location before the second answer, so the later tap
        // on the button can centre the camera on that fix.
        providers.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        providers.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(39.79, -89.66))
        settingsAnswered() // leaving it off brought the message, and the next resume asked again
        screen.findViewById<View>(R.id.fab_current_location).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(LatLng(39.79, -89.66), map(screen).cameraPosition.target)
    }
}
