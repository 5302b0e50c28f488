/*
 * Robolectric tests of FleetInstallationActivity that reach it the way the app does. open() builds
 * InstructionNotesActivity with new-installation extras, clicks its continue and builds the
 * installation screen from the recorded intent. Step 0's form is filled and submitted through the
 * stepper's own button, and tests then wait on what StandInServer has seen (requests, pairings,
 * notes) or on the field's error. Step 1 is a chain of bottom sheets: ignition on, map, GPS time
 * and ignition off. sheet() finds the one on show, then a test adds the matching event to
 * StandInServer and taps on. Only open() sets screen, so any helper reading screen or stepper
 * needs open() first, directly or through submitStep0 or pair.
 */
package com.callador.install.fleetinstall

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.callador.atiinstall.R
import com.callador.install.AppTestSupport
import com.callador.install.assets.activity.FleetAssetListActivity
import com.callador.install.assets.activity.InstructionNotesActivity
import com.callador.install.installations.ati.model.AssetModel
import com.callador.install.installations.ati.view.ScannerActivity
import com.callador.install.installations.fleet.view.FleetInstallationActivity
import com.callador.install.installations.fleet.view.FleetViewAction
import com.callador.install.installations.fleet.view.InstallationBottomSheet
import com.callador.install.tableofcontent.activity.AssetActionGridActivity
import com.callador.install.tableofcontent.activity.TableOfContentOperation
import com.callador.standin.StandInServer
import com.google.android.material.textfield.TextInputLayout
import ernestoyaquello.com.verticalstepperform.VerticalStepperFormLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Job 16: the fleet installation from the instruction notes, its two steps and quitting, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class FleetInstallationTest : AppTestSupport() {

    /**
     * The asset id used both in the notes intent and in every StandInServer query and event, so
     * all checks refer to the same asset.
     */
    private val asset = "asset-fl-302"
    /**
     * Assigned by open(); reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var screen: FleetInstallationActivity

    @Before
    fun session() = signedIn("acct-fleet-300", 1)

    /** The notes' continue, opened for a new installation as FleetConfirmAssetActivity opens them. */
    private fun open() {
        // Same extras FleetConfirmAssetActivity sends for a new installation, here with
        // screenToFollow 1.
        val intent = Intent(RuntimeEnvironment.getApplication(), InstructionNotesActivity::class.java)
            .putExtra("asset", AssetModel(id = asset, name = "Truck 302"))
            .putExtra("selected_operation", TableOfContentOperation.NEW_INSTALLATION)
            .putExtra("installation_sequence", 0)
            .putExtra("screenToFollow", 1)
        val notes = Robolectric.buildActivity(InstructionNotesActivity::class.java, intent).setup().visible().get()
        // single() fails unless exactly one TextView in the tree carries this label.
        views<TextView>(notes.window.decorView).single { it.text == "Continue to installation" }.performClick()
        screen = Robolectric.buildActivity(FleetInstallationActivity::class.java, shadowOf(notes).nextStartedActivity)
            .setup().visible().get()
    }

    /**
     * Pre-order list of the view and all its descendants: the root, then each child's subtree in
     * child order; a plain view gives a list of one.
     */
    private fun tree(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { tree(g.getChildAt(it)) } } ?: emptyList())

    /**
     * filterIsInstance keeps subclasses too, so views<Button> also returns views whose class
     * extends Button.
     */
    private inline fun <reified T : View> views(root: View): List<T> = tree(root).filterIsInstance<T>()

    private val stepper get() = screen.findViewById<VerticalStepperFormLayout>(R.id.stepper_layout)

    /** The stepper's own buttons, one per step. */
    private fun stepButton(step: Int) = views<Button>(stepper).filter { it.javaClass == Button::class.java }[step]

    /** Fills step 0 in and taps its button, doing `beforeTap` first. */
    private fun submitStep0(serial: String, beforeTap: () -> Unit = {}) {
        open()
        screen.findViewById<EditText>(R.id.et_serial_number).setText(serial)
        screen.findViewById<AutoCompleteTextView>(R.id.transactionType).setText("New installation", false)
        screen.findViewById<AutoCompleteTextView>(R.id.harnessType).setText("OBD-II", false)
        screen.findViewById<EditText>(R.id.etInstallationLocation).setText("Under the dash")
        // The button must be enabled once all four fields hold values.
        assertTrue(stepButton(0).isEnabled)
        // beforeTap runs after the fields are set but before the tap. In the retry test, the wait
        // inside it ends only once the serial lookup has reached StandInServer.
        beforeTap()
        stepButton(0).performClick()
    }

    private fun pair() {
        submitStep0("XG2500000302")
        // Pairing counts as done once the stepper marks step 0 completed.
        waitFor { stepper.isStepCompleted(0) }
    }

    /** The bottom sheet on show, once it is of the given kind and its text starts as the given one's. */
    private fun sheet(type: FleetViewAction, text: String = ""): InstallationBottomSheet {
        var found: InstallationBottomSheet? = null
        waitFor(20) {
            // lastOrNull takes the most recently added match, and isAdded with !isRemoving skips
            // sheets being dismissed. Only the text before the first '%' is compared, so a format
            // string still matches its filled-in message. For example, "Waiting %d min" compares
            // the prefix "Waiting " with "Waiting 5 min". The default "" matches any message.
            found = screen.supportFragmentManager.fragments.filterIsInstance<InstallationBottomSheet>().lastOrNull {
                it.isAdded && !it.isRemoving && it.bottomSheetType == type && it.message.startsWith(text.substringBefore('%'))
            }
            found != null
        }
        return found!!
    }

    /**
     * Shorthand for a CONTINUE sheet whose message starts like the given string resource.
     */
    private fun sheet(text: Int) = sheet(FleetViewAction.CONTINUE, screen.getString(text))

    private fun tap(button: View) {
        button.performClick()
        // Runs the main looper's queued work after the click, so the dismissals and fragment
        // changes it posts finish before the next lookup.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun row(title: String): View {
        // Only rows already laid out are children of the RecyclerView; single() needs exactly one
        // with this title.
        val list = screen.findViewById<RecyclerView>(R.id.rv_validation)
        return (0 until list.childCount).map { list.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.tv_item).text == title }
    }

    /**
     * Adds an event of the given type for the asset, dated now and with a location; the map sheet
     * is later checked for its address line.
     */
    private fun event(type: String) = StandInServer.addEvent(asset, mapOf("type" to type, "minutesAgo" to 0,
        "location" to mapOf("lat" to 39.78, "lng" to -89.65, "address" to mapOf("line1" to "100 Example Way", "city" to "Springfield", "stateOrProvince" to "IL"))))

    @Test
    fun step0PairsTheDeviceAndAppendsTheFormToTheAssetNotes() {
        pair()
        // After pairing, StandInServer links the asset to dev-fl-302. Its notes read "Mount behind
        // the dash panel", then ';', then the form's values as label: value pairs in field order.
        assertEquals("dev-fl-302", StandInServer.pairedDeviceId(asset))
        assertEquals("Mount behind the dash panel;Transaction type: New installation, Harness type: OBD-II, Installation location: Under the dash",
            StandInServer.assetNotes(asset))
        // Active step 1 means the stepper moved past step 0.
        assertEquals(1, stepper.activeStepNumber)
    }

    @Test
    fun step0sScanIconOpensTheScanner() {
        open()
        // CAMERA is granted before the touch, and the touch must then start ScannerActivity for a
        // result.
        shadowOf(screen.application).grantPermissions(Manifest.permission.CAMERA)
        val field = screen.findViewById<EditText>(R.id.et_serial_number)
        // An ACTION_UP 10 pixels inside the field's right edge, at half its height, where the test
        // expects the scan icon; width and height are only known because open() made the screen
        // visible.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, field.width - 10f, field.height / 2f, 0))
        assertEquals(ScannerActivity::class.java.name, shadowOf(screen).nextStartedActivityForResult.intent.component!!.className)
    }

    @Test
    fun aFailedDeviceLookupOffersARetryThatGoesOnToPairing() {
        submitStep0("XG2500000302") {
            waitFor { StandInServer.requestCount("GET", "search=XG2500000302") > 0 }
            // The next three requests after the lookup are dropped, which must end in a snackbar
            // with a retry action.
            StandInServer.dropNextRequests(3)
        }
        // Searched anew on each call, since the snackbar and its action only appear after the
        // failure.
        val retry = { views<Button>(screen.window.decorView).firstOrNull { it.id == com.google.android.material.R.id.snackbar_action } }
        waitFor { retry() != null }
        // Dropping is turned off before the retry, so the retried lookup goes through and pairing
        // completes.
        StandInServer.dropNextRequests(0)
        tap(retry()!!)
        waitFor { stepper.isStepCompleted(0) }
        assertEquals("dev-fl-302", StandInServer.pairedDeviceId(asset))
    }

    @Test
    fun aDeviceOfAnotherKitIsRefusedWithoutPairing() {
        // This serial must be refused with fleet_device_type_unsupported before any
        // instrumentations POST is sent, so the asset stays unpaired.
        submitStep0("FL800000304")
        val field = screen.findViewById<TextInputLayout>(R.id.il_device_number)
        waitFor { field.error != null }
        assertEquals(screen.getString(R.string.fleet_device_type_unsupported), field.error.toString())
        assertFalse(stepper.isStepCompleted(0))
        assertEquals(0, StandInServer.requestCount("POST", "instrumentations"))
        assertNull(StandInServer.pairedDeviceId(asset))
    }

    @Test
    fun aDevicePairedWithAnotherAssetIsRefused() {
        // StandInServer already pairs this serial's device with asset-fl-301; the refusal must
        // keep that pairing and leave asset-fl-302 unpaired.
        submitStep0("XG2500000301")
        val field = screen.findViewById<TextInputLayout>(R.id.il_device_number)
        waitFor { field.error != null }
        assertEquals(screen.getString(R.string.fleet_device_paired_elsewhere), field.error.toString())
        assertNull(StandInServer.pairedDeviceId(asset))
        assertEquals("dev-fl-301", StandInServer.pairedDeviceId("asset-fl-301"))
    }

    @Test
    fun step1sChecksPassInTurnAndCompletionOpensTheGrid() {
        pair()
        // The sheet is found before the event exists. Adding IGN_ON and then tapping continue lets
        // the check pass and the map sheet follow.
        val ignitionOn = sheet(R.string.lbl_vehicle_ignition_on)
        event("IGN_ON")
        tap(ignitionOn.binding.continueButton)
        val map = sheet(FleetViewAction.MAP)
        // The map sheet's message includes the address from the event's location.
        assertTrue(map.message.contains("100 Example Way"))
        tap(map.binding.gpsYesButton)
        // Confirming GPS leads to a two-button sheet whose message starts like
        // gps_validation_time, answered yes.
        tap(sheet(FleetViewAction.TWO_BUTTON, screen.getString(R.string.gps_validation_time)).binding.yesButton)
        val ignitionOff = sheet(R.string.lbl_vehicle_ignition_off)
        event("IGN_OFF")
        tap(ignitionOff.binding.continueButton)
        // peekNextStartedActivity leaves the intent queued, so nextStartedActivity below still
        // gets it.
        waitFor { shadowOf(screen).peekNextStartedActivity() != null }
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(AssetActionGridActivity::class.java.name, next.component!!.className)
        // Only CLEAR_TOP is required here, checked as a bit, so other flags may be set as well.
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
    }

    @Test
    fun withoutAnIgnitionOnEventTheCheckFailsAfterItsRetriesAndTheButtonRunsItAgain() {
        pair()
        // Continue is tapped with no IGN_ON event recorded, so the check cannot pass.
        tap(sheet(R.string.lbl_vehicle_ignition_on).binding.continueButton)
        sheet(FleetViewAction.VIEW_GUIDE, screen.getString(R.string.lbl_ignition_detection))
        // Exactly four ignition-on event queries are expected before the guide sheet appears.
        assertEquals(4, StandInServer.requestCount("GET", "type=IGN_ON"))
        // The failure shows on the Cellular Connection row, with ignition_on_validation_error as
        // its text.
        val comm = row("Cellular Connection")
        assertEquals(View.VISIBLE, comm.findViewById<View>(R.id.ll_error).visibility)
        assertEquals(screen.getString(R.string.ignition_on_validation_error), comm.findViewById<TextView>(R.id.tv_error_message).text.toString())
        assertFalse(stepper.isStepCompleted(1))

        // The step's button runs the failed check again.
        tap(stepButton(1))
        // Rerun from the step button, the same ignition-on sheet appears, and with an event added
        // it now goes on to the map sheet.
        val ignitionOn = sheet(R.string.lbl_vehicle_ignition_on)
        event("IGN_ON")
        tap(ignitionOn.binding.continueButton)
        sheet(FleetViewAction.MAP)
    }

    @Test
    fun quitAfterPairingShowsARefusedUnpairAndItsRetryUnpairs() {
        pair()
        // Makes the next unpair fail with this message; the screen must show the generic
        // unspecified_error_message instead.
        StandInServer.refuseNextUnpair("Unpair refused")
        screen.onBackPressed()
        // Back opens a confirmation dialog, and its positive button starts the unpair.
        tap((ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE))
        var message: TextView? = null
        waitFor { message = views<TextView>(screen.window.decorView).firstOrNull { it.id == com.google.android.material.R.id.snackbar_text }; message != null }
        assertEquals(screen.getString(R.string.unspecified_error_message), message!!.text.toString())
        // A refused unpair keeps the device paired and starts no activity.
        assertEquals("dev-fl-302", StandInServer.pairedDeviceId(asset))
        assertNull(shadowOf(screen).peekNextStartedActivity())

        // The snackbar's action retries the unpair, which is no longer refused, so it succeeds and
        // the asset list opens with reset_data set.
        tap(views<Button>(screen.window.decorView).single { it.id == com.google.android.material.R.id.snackbar_action })
        waitFor { shadowOf(screen).peekNextStartedActivity() != null }
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(FleetAssetListActivity::class.java.name, next.component!!.className)
        assertTrue(next.getBooleanExtra("reset_data", false))
        assertNull(StandInServer.pairedDeviceId(asset))
    }
}
