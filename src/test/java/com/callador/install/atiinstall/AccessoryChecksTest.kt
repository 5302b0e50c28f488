/*
 * Troubleshoots through AtiInstallSupport's helpers and checks when step 2's accessory tests and
 * step 3's tamper check pass or fail. Each test feeds device events by type, with a number and
 * optional eventData, then drives the screen with answer, proceed and tap. A failure shows a guide
 * text, a retry is tap(2), and success is stepper marking the step complete.
 */
package com.callador.install.atiinstall

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.widget.TextView
import com.callador.atiinstall.R
import com.callador.install.installations.ati.view.PairedDeviceScreen
import com.callador.install.installations.fleet.view.FleetViewAction
import com.callador.install.tableofcontent.activity.AssetActionGridActivity
import com.callador.standin.StandInServer
import com.newrelic.agent.android.NewRelic
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The rules of the accessory tests (step 2) and the tamper check (step 3) at their edges, troubleshooting Trailer 102. */
@RunWith(RobolectricTestRunner::class)
class AccessoryChecksTest : AtiInstallSupport() {

    /** Opens step 2 by its header, picks "test accessories" with the checkboxes at these positions, and starts. */
    private fun testAccessory(vararg boxes: Int) {
        troubleshoot()
        openHeader(2)
        pickAccessories(*boxes)
        tap(2)
    }

    private fun passed() = waitFor { stepper.isStepCompleted(2) }

    @Test
    fun cargoNeedsTheAnsweredLoadStateThenTheOpposite() {
        testAccessory(0)
        // First try: the answer says loaded but the only event says unloaded, so it fails to the
        // guide.
        assertEquals(text(R.string.cargo_test_is_trailer_loaded), answer(true))
        event("SENSOR_CARGO", 3, "eventData" to mapOf("cargoLoaded" to false))
        proceed()
        assertEquals(text(R.string.cargo_sensor_view_guide), guide())
        tap(2)
        answer(true)
        // Second try: the loaded event matches, but no unloaded event follows it, so the second
        // half fails.
        event("SENSOR_CARGO", 2, "eventData" to mapOf("cargoLoaded" to true))
        proceed()
        answer(true)
        proceed()
        assertEquals(text(R.string.cargo_sensor_view_guide), guide())
        tap(2)
        answer(true)
        proceed()
        answer(true)
        // Third try: adding an unloaded event completes the pair.
        event("SENSOR_CARGO", 1, "eventData" to mapOf("cargoLoaded" to false))
        proceed()
        passed()
    }

    @Test
    fun doorNeedsInputOneHighThenLow() {
        testAccessory(1)
        event("INPUT_LOW", 3, "eventData" to mapOf("inputIndex" to 1))
        proceed()
        // High on input 2 does not count for the door, so the first try fails.
        event("INPUT_HIGH", 2, "eventData" to mapOf("inputIndex" to 2))
        proceed()
        assertEquals(text(R.string.door_sensor_view_guide), guide())
        tap(2)
        proceed()
        // High on input 1 passes the first half, but the low fed before it does not count, so the
        // second half fails.
        event("INPUT_HIGH", 1, "eventData" to mapOf("inputIndex" to 1))
        proceed()
        proceed()
        assertEquals(text(R.string.door_sensor_view_guide), guide())
        tap(2)
        proceed()
        proceed()
        // Only a low added after the high completes the check.
        event("INPUT_LOW", 0, "eventData" to mapOf("inputIndex" to 1))
        proceed()
        passed()
    }

    @Test
    fun atisNeedsAnInputHighOnInputTwo() {
        testAccessory(2)
        // High on input 1 and low on input 2 do not pass; the check wants high on input 2.
        event("INPUT_HIGH", 2, "eventData" to mapOf("inputIndex" to 1))
        event("INPUT_LOW", 1, "eventData" to mapOf("inputIndex" to 2))
        assertEquals(text(R.string.atis_jump_atis_box_message), proceed())
        val guide = sheet(FleetViewAction.VIEW_GUIDE)
        assertEquals(text(R.string.atis_sensor_view_guide), guide.binding.viewGuideMessageView.text.toString())
        guide.binding.viewGuideButton.performClick()
        // The storage permission request 112 is answered by hand as granted, so the guide opens
        // the PDF.
        guide.onRequestPermissionsResult(112, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_GRANTED))
        val pdf = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "application/pdf", pdf.action to pdf.type)
        assertEquals("Callador_Troubleshooting.pdf", pdf.data!!.lastPathSegment)
        // Masking keeps any other flags on the intent out of the comparison.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK, pdf.flags and (Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK))
        idle()
        event("INPUT_HIGH", 0, "eventData" to mapOf("inputIndex" to 2))
        tap(2)
        proceed()
        passed()
    }

    @Test
    fun tpmsAndTemperatureEachLookOnceMoreAfterTheirWaitThenFailAndAnyEventInTheWindowPasses() {
        assetId = "asset-ati-102"
        event("SENSOR_TPMS", 16)
        event("Periodic GPIO 1", 16)
        testAccessory(3, 4)
        assertEquals(text(R.string.tpms_sensor_view_guide), guide())
        // Two requests per type: the first look and one more after the wait. Both miss the event
        // at 16, which lies outside the window, while an event at 14 lies inside it.
        assertEquals(2, StandInServer.requestCount("GET", "type=SENSOR_TPMS"))
        event("SENSOR_TPMS", 14)
        tap(2)
        assertEquals(text(R.string.temp_sensor_view_guide), guide())
        // The space in the event type is sent URL-encoded.
        assertEquals(2, StandInServer.requestCount("GET", "type=Periodic%20GPIO%201"))
        event("Periodic GPIO 1", 14)
        tap(2)
        passed()
    }

    @Test
    fun tamperNeedsATamperEventWithinItsWindowAndAFailureIsLogged() {
        troubleshoot()
        openHeader(3)
        event("TAMPER", 16)
        event("MOVE_START", 1)
        // Counted first, so the check is relative to any breadcrumbs left earlier in the run.
        val logged = NewRelic.getBreadcrumbs().count { it == "TAMPER_VALIDATION_FAILURE" }
        tap(3)
        // The step's row is the fragment tagged with PairedDeviceScreen's class name.
        val row = screen.supportFragmentManager.findFragmentByTag(PairedDeviceScreen::class.java.name)!!.requireView()
        waitFor { row.findViewById<TextView>(R.id.tv_error_message).text == text(R.string.tamper_check_error) }
        assertEquals(text(R.string.tamper_check_title), row.findViewById<TextView>(R.id.tv_item).text)
        assertEquals(logged + 1, NewRelic.getBreadcrumbs().count { it == "TAMPER_VALIDATION_FAILURE" })
        event("TAMPER", 14)
        tap(3)
        waitFor { shadowOf(screen).peekNextStartedActivity() != null }
        // A passing tamper check returns to AssetActionGridActivity.
        assertEquals(AssetActionGridActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }
}
