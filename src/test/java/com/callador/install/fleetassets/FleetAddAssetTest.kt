/*
 * Exercises FleetAddAssetActivity for a signed-in fleet account, reached either from the grid's
 * first tile or directly with an edit intent. fill types into the form fields and sets the
 * spinners, save presses the save button, and dialogAfter waits for a new AlertDialog, so each
 * outcome is read from that dialog's message and buttons. Results are then checked against what
 * StandInServer stored, how many requests it counted, and the intents or result code the form
 * leaves behind.
 */
package com.callador.install.fleetassets

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.callador.atiinstall.R
import com.callador.install.AppTestSupport
import com.callador.install.assets.activity.AssetIcon
import com.callador.install.assets.activity.FleetAddAssetActivity
import com.callador.install.assets.activity.FleetAssetListActivity
import com.callador.install.assets.activity.FleetConfirmAssetActivity
import com.callador.install.assets.activity.LocalFleetAssetType
import com.callador.install.installations.ati.model.AssetModel
import com.callador.install.model.fleet.Content
import com.callador.install.tableofcontent.activity.AssetActionGridActivity
import com.callador.install.tableofcontent.activity.TableOfContentOperation
import com.callador.standin.StandInServer
import com.google.gson.Gson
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

/** Job 13: the fleet add and edit form, its save rule, the conflict and the other failures. */
@RunWith(RobolectricTestRunner::class)
class FleetAddAssetTest : AppTestSupport() {

    /**
     * Every test runs as acct-fleet-300 with brand 1, which the grid test expects to lead to the
     * fleet form.
     */
    @Before
    fun session() = signedIn("acct-fleet-300", 1)

    /** The grid's new installation, as an installer with the search role reaches the form. */
    private fun openFromGrid(): FleetAddAssetActivity {
        val grid = Robolectric.buildActivity(AssetActionGridActivity::class.java).setup().visible().get()
        // Tile 0 is expected to be the new-installation entry; the assertion that follows fails if
        // the grid starts anything other than the fleet form.
        grid.findViewById<RecyclerView>(R.id.rv_table_of_content_grid).getChildAt(0).performClick()
        val next = shadowOf(grid).nextStartedActivity
        assertEquals(FleetAddAssetActivity::class.java.name, next.component!!.className)
        // The form is built from the intent the grid started, so it carries whatever extras the
        // grid set.
        return Robolectric.buildActivity(FleetAddAssetActivity::class.java, next).setup().visible().get()
    }

    /**
     * A null type or icon leaves that spinner untouched, which lets the save rule be tested one
     * field at a time. Both spinners are set by enum ordinal, so their entries must keep the enum
     * order. Idling lets selection callbacks run before the button state is read.
     */
    private fun fill(form: Activity, name: String, vin: String, type: LocalFleetAssetType? = LocalFleetAssetType.VEHICLE_HEAVY,
                     icon: AssetIcon? = AssetIcon.TRUCK) {
        form.findViewById<EditText>(R.id.et_asset_name).setText(name)
        form.findViewById<EditText>(R.id.et_vin).setText(vin)
        form.findViewById<EditText>(R.id.et_year).setText("2023")
        form.findViewById<EditText>(R.id.et_make).setText("Volvo")
        form.findViewById<EditText>(R.id.et_model).setText("VNL")
        form.findViewById<EditText>(R.id.et_odometer).setText("1200")
        type?.let { form.findViewById<Spinner>(R.id.sp_asset_type).setSelection(it.ordinal) }
        icon?.let { form.findViewById<Spinner>(R.id.sp_asset_icon).setSelection(it.ordinal) }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun save(form: Activity) = dialogAfter { form.findViewById<Button>(R.id.btn_save).performClick() }

    private fun dialogAfter(action: () -> Unit): AlertDialog {
        // The dialog showing before the action is recorded, so the wait ends only on a different
        // AlertDialog; comparing by identity keeps the same dialog shown again from counting.
        val before = ShadowDialog.getLatestDialog()
        action()
        waitFor { ShadowDialog.getLatestDialog() !== before && ShadowDialog.getLatestDialog() is AlertDialog }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    private fun AlertDialog.message() = findViewById<TextView>(android.R.id.message)!!.text.toString()

    @Test
    fun saveWaitsForNameVinTypeAndIconAndSearchOpensTheUnpairedList() {
        val form = openFromGrid()
        // Search is offered on a new installation and opens the fleet list carrying
        // NEW_INSTALLATION.
        shadowOf(form).clickMenuItem(R.id.action_search)
        val list = shadowOf(form).nextStartedActivity
        assertEquals(FleetAssetListActivity::class.java.name, list.component!!.className)
        assertEquals(TableOfContentOperation.NEW_INSTALLATION, list.getSerializableExtra("selected_operation"))
        val saveButton = form.findViewById<Button>(R.id.btn_save)
        // Save stays disabled while type and icon are unset, and again while only the icon is
        // unset. It is enabled once name, VIN, type and icon are all set, and a VIN of one space
        // disables it again, so blank text counts as missing.
        fill(form, "Tractor 310", "SIFLT000000000310", type = null, icon = null)
        assertFalse(saveButton.isEnabled)
        fill(form, "Tractor 310", "SIFLT000000000310", icon = null)
        assertFalse(saveButton.isEnabled)
        fill(form, "Tractor 310", "SIFLT000000000310")
        assertTrue(saveButton.isEnabled)
        form.findViewById<EditText>(R.id.et_vin).setText(" ")
        assertFalse(saveButton.isEnabled)
    }

    @Test
    fun aNewAssetIsCreatedThenFleetConfirmOpensWithIt() {
        val form = openFromGrid()
        fill(form, "Tractor 310", "SIFLT000000000310")
        val success = save(form)
        assertEquals(form.getString(R.string.add_asset_success), success.message())
        // The neutral button of the success dialog closes the form and starts fleet confirm with
        // the new asset and the operation.
        success.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val confirm = shadowOf(form).nextStartedActivity
        assertEquals(FleetConfirmAssetActivity::class.java.name, confirm.component!!.className)
        assertEquals(TableOfContentOperation.NEW_INSTALLATION, confirm.getSerializableExtra("selected_operation"))
        assertTrue(form.isFinishing)
        // The stored asset shows how form values map to server codes: VEHICLE_HEAVY becomes
        // asset.type.localFleet.vehicle.heavy, TRUCK becomes localfleet.assetCustomIcon.truck
        // inside attributes, and the odometer is kept as the text 1200.
        val stored = StandInServer.asset(confirm.getParcelableExtra<AssetModel>("asset")!!.id)!!
        assertEquals("Tractor 310", stored.get("name").asString)
        assertEquals("asset.type.localFleet.vehicle.heavy", stored.get("type").asString)
        assertEquals("localfleet.assetCustomIcon.truck", stored.getAsJsonObject("attributes").get("icon").asString)
        assertEquals("1200", stored.get("initialOdometer").asString)
    }

    @Test
    fun aNameInUseOffersRetryAndOtherFailuresASnackbarRetry() {
        val form = openFromGrid()
        // Truck 302 already exists for this account, so the first save is refused with the
        // conflict dialog.
        fill(form, "Truck 302", "SIFLT000000000310")
        val conflict = save(form)
        assertEquals(form.getString(R.string.lbl_asset_error_desc), conflict.message())
        // The dialog's negative button retries, giving a second POST to /assets and a new dialog;
        // its positive button then cancels, and no screen is started.
        val again = dialogAfter { conflict.getButton(DialogInterface.BUTTON_NEGATIVE).performClick() } // Retry
        assertEquals(2, StandInServer.requestCount("POST", "/assets"))
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick() // Cancel
        assertNull(shadowOf(form).nextStartedActivity)

        fill(form, "Tractor 310", "SIFLT000000000310")
        // With requests dropped, the failure shows a snackbar with an action rather than a dialog.
        // The drops are cleared before that action is tapped, so the retried save succeeds.
        StandInServer.dropNextRequests(3)
        form.findViewById<Button>(R.id.btn_save).performClick()
        waitFor { form.findViewById<View>(R.id.snackbar_action) != null }
        StandInServer.dropNextRequests(0)
        val success = dialogAfter { form.findViewById<View>(R.id.snackbar_action).performClick() }
        assertEquals(form.getString(R.string.add_asset_success), success.message())
    }

    @Test
    fun editingFillsTheFormAndSavesInPlace() {
        // The edit intent carries a Content parsed from JSON whose trailer type and icon codes are
        // the same codes the create test expects on the server, and they must select TRAILER in
        // both spinners.
        val content = Gson().fromJson("""{"id":"asset-fl-302","name":"Truck 302","vin":"SIFLT000000000302","year":"2020",
            "make":"Kenworth","model":"T680","initialOdometer":5000.0,"typeCode":"asset.type.localFleet.trailer",
            "attributes":{"icon":"localfleet.assetCustomIcon.trailer"}}""", Content::class.java)
        val intent = Intent(RuntimeEnvironment.getApplication(), FleetAddAssetActivity::class.java)
            .putExtra("selected_operation", TableOfContentOperation.EDIT_ASSET).putExtra("avs_asset", content)
        val form = Robolectric.buildActivity(FleetAddAssetActivity::class.java, intent).setup().visible().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Truck 302", form.findViewById<EditText>(R.id.et_asset_name).text.toString())
        assertEquals(LocalFleetAssetType.TRAILER.ordinal, form.findViewById<Spinner>(R.id.sp_asset_type).selectedItemPosition)
        assertEquals(AssetIcon.TRAILER.ordinal, form.findViewById<Spinner>(R.id.sp_asset_icon).selectedItemPosition)
        // Search is hidden while editing.
        assertFalse(shadowOf(form).optionsMenu.findItem(R.id.action_search).isVisible)
        form.findViewById<EditText>(R.id.et_model).setText("T880")
        // Only the model is changed. In edit mode the success dialog closes with RESULT_OK, and
        // the server copy is updated under the same id rather than created anew.
        val success = save(form)
        assertEquals(form.getString(R.string.edit_asset_success), success.message())
        success.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Activity.RESULT_OK, shadowOf(form).resultCode)
        assertEquals("T880", StandInServer.asset("asset-fl-302")!!.get("model").asString)
    }
}
