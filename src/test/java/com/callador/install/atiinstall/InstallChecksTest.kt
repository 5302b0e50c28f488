/*
 * Tests each check of step 1 at the edges of its rule by troubleshooting Trailer 102 with its
 * SIMBA kit, seeding events just before the tap that starts the checks. pastPower is the common
 * start for the cellular, GPS and battery tests: a PWR_UP 100 minutes old plus a no to the power
 * prompt pass the power check, and the AUTO_LOC events passed in feed the later checks. A retry
 * re-taps step 1 after a newer event is seeded, and the asserted reading follows the newest value.
 * Sheets are answered in the order the screen shows them, since each helper waits for a sheet of
 * its own type.
 */
package com.callador.install.atiinstall

import com.callador.atiinstall.R
import com.callador.install.installations.ati.model.TestInfo.TestState.TEST_FAILED
import com.callador.install.installations.ati.model.TestInfo.TestState.TEST_PASSED
import com.callador.install.installations.fleet.view.FleetViewAction
import com.callador.install.installations.fleet.view.LocationMapFragment
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.callador.install.test.model.InstallationCheck.BATTERY
import com.callador.install.test.model.InstallationCheck.COMM
import com.callador.install.test.model.InstallationCheck.GPS
import com.callador.install.test.model.InstallationCheck.POWER
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules of step 1's checks (power, cellular, GPS, battery) at their edges, troubleshooting a SIMBA kit. */
@RunWith(RobolectricTestRunner::class)
class InstallChecksTest : AtiInstallSupport() {

    /** Power passes on the "not connected" path: the SIMBA kit reported a power-up within its long window. */
    private fun pastPower(vararg events: Pair<Int, Double>) {
        troubleshoot()
        event("PWR_UP", 100)
        // Each pair is (minutes ago, internal volts): 11 to 8.0 gives an 11-minute-old fix
        // reporting 8.0 V.
        events.forEach { (minutesAgo, battery) -> event("AUTO_LOC", minutesAgo, located, "internalBatteryVoltage" to battery) }
        tap(1)
        // No to the power prompt takes the not-connected path, where the PWR_UP within the long
        // window counts.
        answer(false)
        awaitState(POWER, TEST_PASSED)
    }

    @Test
    fun powerNeedsAnExternalVoltageAboveItsThreshold() {
        troubleshoot()
        // 10.0 V fails and 10.01 V passes, so the external voltage must be strictly above 10.0;
        // the reading then shows the newer event's value with two decimals.
        event("EXT_PWR_ON", 2, "batteryVoltage" to 10.0)
        tap(1)
        assertEquals(text(R.string.power_validation_is_power_connected), answer(true))
        assertEquals(text(R.string.power_validation_apply_external_power), proceed())
        // A failure shows the diagnostic guide sheet, which guide() reads and dismisses.
        assertEquals(text(R.string.power_validation_diagnostic_no), guide())
        assertEquals(TEST_FAILED, state(POWER))
        assertEquals("10.00", reading(POWER))
        event("EXT_PWR_ON", 1, "batteryVoltage" to 10.01)
        tap(1)
        answer(true)
        proceed()
        awaitState(POWER, TEST_PASSED)
        assertEquals("10.01", reading(POWER))
    }

    @Test
    fun withoutAPowerEventInTheShortWindowTheLightsAreAskedAndTheRestartAsksAgain() {
        troubleshoot()
        // The EXT_PWR_ON at 16 minutes is outside the window the confirmation prompt is formatted
        // with, 15, and the 1-minute IGN_ON is not taken as the power event, so the light
        // questions follow.
        event("EXT_PWR_ON", 16, "batteryVoltage" to 12.0)
        event("IGN_ON", 1, "batteryVoltage" to 12.0)
        tap(1)
        answer(true)
        proceed()
        assertEquals(text(R.string.power_validation_diagnostic_confirmation, 15), answer(true))
        assertEquals(text(R.string.power_validation_orange_light_message), answer(true))
        assertEquals(text(R.string.power_validation_green_light_message), answer(true))
        assertEquals(text(R.string.power_validation_red_light_message), answer(true))
        // Once the orange, green and red lights are all confirmed, the restart message, formatted
        // with "3", is shown and the power prompt starts over.
        assertEquals(text(R.string.power_validation_power_off_and_restart, "3"), proceed())
        assertEquals(text(R.string.power_validation_is_power_connected), answer(true))
        proceed()
        // On the second round, yes and then no to the light question ends in the LED light guide
        // and a failed power check.
        answer(true)
        answer(false)
        assertEquals(text(R.string.power_validation_led_light_message), guide())
        assertEquals(TEST_FAILED, state(POWER))
    }

    @Test
    fun aPoweredOffSimbaKitPassesOnAPowerUpWithinTheLongWindow() {
        troubleshoot()
        // A PWR_UP at 241 minutes fails and one at 239 passes, so the long window ends between
        // those two ages.
        event("PWR_UP", 241)
        tap(1)
        answer(false)
        assertEquals(text(R.string.power_validation_diagnostic_no), guide())
        assertEquals(TEST_FAILED, state(POWER))
        event("PWR_UP", 239)
        tap(1)
        answer(false)
        awaitState(POWER, TEST_PASSED)
    }

    @Test
    fun cellularNeedsAnEventInTheLastTenMinutesAndItsRetryStartsThere() {
        // An 11-minute-old fix fails cellular and a 9-minute-old one passes, on either side of the
        // ten-minute limit.
        pastPower(11 to 8.0)
        awaitState(COMM, TEST_FAILED)
        assertEquals(text(R.string.cellular_validation_error), rowError(COMM))
        event("AUTO_LOC", 9, located)
        // Power has already passed, so the retry goes straight to the map prompt.
        tap(1)
        map(true)
        assertEquals(TEST_PASSED, state(COMM))
    }

    @Test
    fun gpsNeedsTheFixConfirmedOnTheMapThenByItsTime() {
        pastPower(5 to 8.0)
        // The map sheet holds one LocationMapFragment, whose child SupportMapFragment is tagged
        // "location_map"; its single marker sits at the seeded location.
        val shown = sheet(FleetViewAction.MAP).childFragmentManager.fragments.filterIsInstance<LocationMapFragment>().single()
        var marker: LatLng? = null
        (shown.childFragmentManager.findFragmentByTag("location_map") as SupportMapFragment).getMapAsync { marker = it.markers.single().position }
        // getMapAsync calls back later, so marker is polled until it is set.
        waitFor { marker != null }
        assertEquals(LatLng(39.7817, -89.6501), marker)
        // The address shows line1, then city, state and postal code on a second line; trim drops
        // the spaces around it.
        assertEquals("100 Example Way \nSpringfield IL 62701", map(false).trim())
        assertEquals(text(R.string.gps_view_guide_error), guide())
        assertEquals(TEST_FAILED, state(GPS))
        // Yes on the map and then no on the time prompt still fails GPS; yes to both completes
        // step 1.
        tap(1)
        map(true)
        answer(false)
        assertEquals(text(R.string.gps_view_guide_error), guide())
        tap(1)
        map(true)
        answer(true)
        waitFor { stepper.isStepCompleted(1) }
    }

    @Test
    fun batteryNeedsAnInternalVoltageAboveItsThreshold() {
        // 7.2 V fails and 7.21 V passes, so the internal voltage must be strictly above 7.2; the
        // map and its prompt are answered yes so the battery check is reached.
        pastPower(5 to 7.2)
        map(true)
        answer(true)
        awaitState(BATTERY, TEST_FAILED)
        assertEquals("7.20", reading(BATTERY))
        // rowError waits until the list has drawn a row for each check before reading this one.
        assertEquals(text(R.string.battery_validation_error), rowError(BATTERY))
        event("AUTO_LOC", 1, located, "internalBatteryVoltage" to 7.21)
        tap(1)
        waitFor { stepper.isStepCompleted(1) }
        assertEquals("7.21", reading(BATTERY))
    }
}
