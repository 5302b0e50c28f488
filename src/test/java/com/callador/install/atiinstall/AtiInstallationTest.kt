/*
 * Drives a new ATI installation of an asset with no device through all four steps of the stepper,
 * with StandInServer as the backend the test seeds with events and queries for the pairing. The
 * private helpers build on one another: beginNew opens the screen through the confirm screen,
 * paired also enters a serial and completes step 0, and validated then passes step 1, so later
 * tests can start at step 2. Prompts are answered through the base class's sheet helpers, which
 * wait for a sheet of the named type, so the calls must follow the order in which the screen shows
 * its sheets. Events are seeded before the tap that starts the step that reads them.
 */
package com.callador.install.atiinstall

import android.Manifest
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.callador.atiinstall.R
import com.callador.install.assets.activity.AssetListActivity
import com.callador.install.installations.ati.view.ScannerActivity
import com.callador.install.installations.fleet.view.FleetViewAction
import com.callador.install.model.AssetContent
import com.callador.install.tableofcontent.activity.AssetActionGridActivity
import com.callador.install.tableofcontent.activity.TableOfContentOperation
import com.callador.install.test.model.InstallationCheck
import com.callador.standin.StandInServer
import com.newrelic.agent.android.NewRelic
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Job 15: a new ATI installation of Reefer 103 with JAG000103, step by step, from the confirm screen. */
@RunWith(RobolectricTestRunner::class)
class AtiInstallationTest : AtiInstallSupport() {

    /**
     * Looked up on the current activity at every read, so it still finds the field after
     * controller.recreate() swaps the activity.
     */
    private val field get() = screen.findViewById<AutoCompleteTextView>(R.id.et_serial_number)

    /**
     * The asset has no device, so step 0 starts empty and the pairing comes from the serial
     * entered.
     */
    private fun beginNew() = begin(TableOfContentOperation.NEW_INSTALLATION, AssetContent(id = "asset-ati-103", name = "Reefer 103"))

    /**
     * Sets the serial text directly rather than picking a suggestion, then waits because the
     * pairing completes only after the server replies.
     */
    private fun paired() {
        beginNew()
        field.setText("JAG000103")
        tap(0)
        waitFor { stepper.isStepCompleted(0) }
    }

    /**
     * Ends with step 1 completed and step 2 active.
     */
    private fun validated() {
        paired()
        // Seeds a 2-minute-old event with external 12.4 V, internal 8.0 V and a location; it must
        // exist before tap(1). The sheets that follow are answered in the order they appear: power
        // connected yes, the message, the map with yes, then a last yes.
        event("EXT_PWR_ON", 2, "batteryVoltage" to 12.4, "internalBatteryVoltage" to 8.0, located)
        tap(1)
        answer(true)
        proceed()
        map(true)
        answer(true)
        waitFor { stepper.isStepCompleted(1) }
    }

    @Test
    fun stepZeroSuggestsSerialsThenPairsTheDeviceAndFindsItsType() {
        beginNew()
        field.requestFocus()
        field.setText("JAG")
        // Suggestions arrive asynchronously, so the adapter is polled until it holds items; for
        // the prefix "JAG" it must hold JAG000103 alone.
        waitFor { field.adapter.count > 0 }
        assertEquals(listOf("JAG000103"), (0 until field.adapter.count).map { field.adapter.getItem(it) })
        // Fires the item listener for position 0, as a tap on the first suggestion would; the
        // subtitle then shows the full serial without it having been typed.
        field.onItemClickListener.onItemClick(null, null, 0, 0)
        tap(0)
        waitFor { stepper.isStepCompleted(0) }
        assertEquals("dev-ati-103", StandInServer.pairedDeviceId("asset-ati-103"))
        assertEquals("JAG000103", subtitle(0))
        // After pairing, step 1 is active and the serial field is locked.
        assertEquals(1, stepper.activeStepNumber)
        assertFalse(field.isEnabled)
        // The jaguar kit (FL_TWENTY_TWO) asks for external power when the power is not connected.
        tap(1)
        // Answering no to the power prompt leads to the message asking for external power.
        answer(false)
        assertEquals(text(R.string.power_validation_apply_external_power), proceed())
        // The power events' answer is awaited, so that none reaches the next test.
        sheet(FleetViewAction.TWO_BUTTON)
    }

    @Test
    fun stepZerosCameraIconOpensTheScanner() {
        beginNew()
        // The camera permission is granted before the touch, so the test checks only that the
        // scanner is started.
        shadowOf(screen.application).grantPermissions(Manifest.permission.CAMERA)
        // An ACTION_UP 10 px inside the field's right edge at half its height lands on the camera
        // icon; the scanner is expected to start for a result.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, field.width - 10f, field.height / 2f, 0))
        assertEquals(ScannerActivity::class.java.name, shadowOf(screen).nextStartedActivityForResult.intent.component!!.className)
    }

    @Test
    fun stepZeroRefusesAnUnknownSerialAndADevicePairedElsewhere() {
        beginNew()
        // An unknown serial puts device_not_found in step 0's subtitle; the reply is asynchronous,
        // hence the waitFor.
        field.setText("NOPE000999")
        tap(0)
        waitFor { subtitle(0) == text(R.string.device_not_found) }
        // PUMA000101 exists but belongs to another asset, giving device_paired_with_other_asset.
        field.setText("PUMA000101")
        tap(0)
        waitFor { subtitle(0) == text(R.string.device_paired_with_other_asset) }
        // Neither refusal completes step 0 or pairs the asset.
        assertFalse(stepper.isStepCompleted(0))
        assertNull(StandInServer.pairedDeviceId("asset-ati-103"))
    }

    @Test
    fun stepOnePassesEachCheckOnTheDevicesEventsAfterItsPrompts() {
        validated()
        assertEquals(text(R.string.validation_complete), subtitle(1))
        // Readings carry two decimals: 12.4 becomes "12.40" and 8.0 becomes "8.00".
        assertEquals("12.40" to "8.00", reading(InstallationCheck.POWER) to reading(InstallationCheck.BATTERY))
        assertEquals(2, stepper.activeStepNumber)
        // Reopening step 1's header shows its check list again, so its rows can be read.
        openHeader(1)
        val rows = screen.findViewById<RecyclerView>(R.id.rv_validation)
        val shown = (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.tv_validation_data) }
            .map { if (it.visibility == View.VISIBLE) it.text.toString() else null }
        // Four rows in check order; only the first (power) and last (battery) show a reading, both
        // through battery_validation_step, and the two middle rows show none.
        assertEquals(listOf(text(R.string.battery_validation_step, "12.40"), null, null, text(R.string.battery_validation_step, "8.00")), shown)
    }

    @Test
    fun stepTwoPassesThePickedCargoAndDoorTestsOnTheirEvents() {
        validated()
        // Checkboxes 0 and 1 pick the cargo and door tests.
        pickAccessories(0, 1)
        tap(2)
        answer(true)
        // The cargo-loaded event is seeded after the first prompt is answered and before its
        // message is continued.
        event("SENSOR_CARGO", 0, "eventData" to mapOf("cargoLoaded" to true))
        proceed()
        answer(false)
        assertEquals(text(R.string.door_sensor_close_door_prompt), proceed())
        // Input index 1 goes high and then low, each event seeded before the Continue that follows
        // it.
        event("INPUT_HIGH", 0, "eventData" to mapOf("inputIndex" to 1))
        proceed()
        event("INPUT_LOW", 0, "eventData" to mapOf("inputIndex" to 1))
        proceed()
        waitFor { stepper.isStepCompleted(2) }
        assertEquals(text(R.string.test_accessories_complete), subtitle(2))
    }

    @Test
    fun stepThreePassesOnATamperEventAndCompletionOpensTheGrid() {
        validated()
        // No boxes picks "no accessories", so step 2 completes without tests and step 3 becomes
        // active.
        pickAccessories()
        tap(2)
        waitFor { stepper.activeStepNumber == 3 }
        // A 1-minute-old tamper event is what step 3 passes on.
        event("TAMPER", 1)
        // The count is taken before the tap, so the check expects exactly one more completion
        // whatever breadcrumbs earlier tests left.
        val completions = NewRelic.getBreadcrumbs().count { it == "INSTALLATION_COMPLETED_SUCCESSFULLY" }
        tap(3)
        waitFor { shadowOf(screen).peekNextStartedActivity() != null }
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(AssetActionGridActivity::class.java.name, next.component!!.className)
        // The grid must be started with exactly CLEAR_TOP and SINGLE_TOP and no other flag.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP, next.flags)
        assertEquals(completions + 1, NewRelic.getBreadcrumbs().count { it == "INSTALLATION_COMPLETED_SUCCESSFULLY" })
    }

    @Test
    fun afterARotationTheInstallationCarriesOnAtTheStepReachedWithTheDevicesKit() {
        paired()
        // recreate destroys and rebuilds the activity as a rotation would; screen and stepper read
        // through controller, so they now point at the new instance.
        controller.recreate()
        idle()
        assertTrue(stepper.isStepCompleted(0))
        assertEquals(1, stepper.activeStepNumber)
        // The kit found at pairing is still known after the rebuild: the no answer leads to the
        // same external-power message as before.
        tap(1)
        answer(false)
        assertEquals(text(R.string.power_validation_apply_external_power), proceed())
    }

    @Test
    fun quittingAfterPairingUnpairsTheAssetRetryingARefusalThenReturnsToTheList() {
        paired()
        // The next unpair is refused with "busy", so the first quit attempt fails.
        StandInServer.refuseNextUnpair("busy")
        screen.onBackPressed()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The refusal shows a snackbar with an action; until it is tapped the asset stays paired
        // and no screen is started.
        waitFor { screen.window.decorView.findViewById<View>(R.id.snackbar_action) != null }
        assertEquals("dev-ati-103", StandInServer.pairedDeviceId("asset-ati-103"))
        assertNull(shadowOf(screen).peekNextStartedActivity())
        // The snackbar action retries the unpair, which now succeeds; then the asset list opens
        // with reset_data set to true.
        screen.window.decorView.findViewById<View>(R.id.snackbar_action).performClick()
        waitFor { shadowOf(screen).peekNextStartedActivity() != null }
        assertNull(StandInServer.pairedDeviceId("asset-ati-103"))
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(AssetListActivity::class.java.name, next.component!!.className)
        assertTrue(next.getBooleanExtra("reset_data", false))
    }
}
