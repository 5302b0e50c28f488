/*
 * Runs AddAssetActivity, AssetListActivity, ScannerActivity and ConfirmAssetActivity under
 * Robolectric, signed in to acct-ati-100 before each test. Small helpers build the form from an
 * intent, fill fields by id, find the last showing AlertDialog and press its buttons, idling the
 * main looper so each click takes effect. The tests cover creating an asset and continuing through
 * the confirm screen, a duplicate create, an offline save retried from a snackbar, and editing an
 * asset picked from the list. They also cover a camera grant that opens the scanner, whose decoded
 * barcode fills the VIN.
 */
package com.callador.install.assets

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.callador.atiinstall.R
import com.callador.install.AppTestSupport
import com.callador.install.assets.activity.AddAssetActivity
import com.callador.install.assets.activity.AssetListActivity
import com.callador.install.assets.activity.ConfirmAssetActivity
import com.callador.install.installations.ati.model.AssetModel
import com.callador.install.installations.ati.view.AtiInstallationActivity
import com.callador.install.installations.ati.view.ScannerActivity
import com.callador.install.tableofcontent.activity.TableOfContentOperation.EDIT_ASSET
import com.callador.install.tableofcontent.activity.TableOfContentOperation.NEW_INSTALLATION
import com.callador.standin.StandInServer
import com.google.android.material.textfield.TextInputLayout
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.BarcodeView
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Jobs 9 to 11: the ATI add/edit form, the scanner and the confirm screen, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class AssetFormTest : AppTestSupport() {

    @Before
    fun atiSession() = signedIn("acct-ati-100", 0)

    /**
     * By default the form opens for NEW_INSTALLATION; the edit test passes in the intent the list
     * started instead. visible() attaches the window so dialogs and snackbars can show.
     */
    private fun form(intent: Intent = Intent().putExtra("selected_operation", NEW_INSTALLATION)) =
        Robolectric.buildActivity(AddAssetActivity::class.java, intent).setup().visible().get()

    private fun Activity.field(id: Int) = findViewById<EditText>(id)

    private fun fill(screen: AddAssetActivity, vararg values: Pair<Int, String>) = values.forEach { (id, text) -> screen.field(id).setText(text) }

    /**
     * Takes the last dialog still showing, so dismissed ones left in ShadowDialog's history are
     * skipped. Returns null when none is up.
     */
    private fun alert(): AlertDialog? = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull { it.isShowing }

    private fun message(dialog: AlertDialog) = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()

    /**
     * Any dialog still up is dismissed first, so the wait returns only on the dialog this save
     * opens.
     */
    private fun save(screen: AddAssetActivity): AlertDialog {
        alert()?.dismiss()
        screen.findViewById<View>(R.id.btn_save).performClick()
        waitFor { alert() != null }
        return alert()!!
    }

    /**
     * Idling the main looper runs whatever the click posted, such as starting the next screen or
     * finishing, before the test checks.
     */
    private fun press(dialog: AlertDialog, button: Int) {
        dialog.getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aNewAssetIsSavedThenConfirmedAndTheSameAgainConflicts() {
        val screen = form()
        val save = screen.findViewById<View>(R.id.btn_save)
        assertFalse(save.isEnabled)
        fill(screen, R.id.et_asset_id to "  ")
        assertFalse(save.isEnabled)
        fill(screen, R.id.et_asset_id to "Tanker 107", R.id.et_vin to "SIATI000000000107", R.id.et_year to "2024",
            R.id.et_make to "Polar", R.id.et_model to "Arctic")
        assertTrue(save.isEnabled)

        val done = save(screen)
        assertEquals(screen.getString(R.string.add_asset_success), message(done))
        press(done, DialogInterface.BUTTON_NEUTRAL)
        // The created asset travels in the asset extra. Looking its id up on StandInServer proves
        // the asset was stored.
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(ConfirmAssetActivity::class.java.name, next.component!!.className)
        val created = next.getParcelableExtra<AssetModel>("asset")!!
        assertEquals("Tanker 107", StandInServer.asset(created.id).get("name").asString)
        assertTrue(screen.isFinishing)

        // Built from the intent the form started, so the confirm screen receives the same extras.
        val confirm = Robolectric.buildActivity(ConfirmAssetActivity::class.java, next).setup().visible().get()
        fun text(id: Int) = confirm.findViewById<TextView>(id).text.toString()
        // Year, make and model are joined with spaces: 2024, Polar and Arctic give 2024 Polar
        // Arctic.
        assertEquals(listOf("Tanker 107", "2024 Polar Arctic", "SIATI000000000107"),
            listOf(text(R.id.tv_asset_name), text(R.id.tv_asset_info), text(R.id.tv_asset_vin)))
        confirm.findViewById<View>(R.id.tv_continue).performClick()
        val begin = shadowOf(confirm).nextStartedActivity
        assertEquals(AtiInstallationActivity::class.java.name, begin.component!!.className)
        assertEquals(created.id, begin.getStringExtra("asset_id"))
        assertEquals(0, begin.getIntExtra("screenToFollow", -1))

        val again = form()
        fill(again, R.id.et_asset_id to "Tanker 107", R.id.et_vin to "SIATI000000000107")
        // Same name and VIN as the asset just created, so the save shows lbl_asset_error_desc
        // instead of the success text.
        val conflict = save(again)
        assertEquals(again.getString(R.string.lbl_asset_error_desc), message(conflict))
        press(conflict, DialogInterface.BUTTON_NEGATIVE)
        // Three POSTs in all: the create, the conflicting save, and one more. This expects the
        // negative button to send the create again.
        waitFor { StandInServer.requestCount("POST", "assets") == 3 }
    }

    @Test
    fun withoutANetworkTheFormOffersARetryThatSaves() {
        val screen = form()
        fill(screen, R.id.et_asset_id to "Tanker 108")
        // Kept so the network can be restored before the retry.
        val connectivity = screen.getSystemService(ConnectivityManager::class.java)
        val network = connectivity.activeNetworkInfo
        shadowOf(connectivity).setActiveNetworkInfo(null)
        screen.findViewById<View>(R.id.btn_save).performClick()
        // The retry is the material Snackbar's action view, found by its library id.
        val retry = com.google.android.material.R.id.snackbar_action
        waitFor { screen.findViewById<View>(retry) != null }
        assertEquals(0, StandInServer.requestCount("POST", "assets"))
        shadowOf(connectivity).setActiveNetworkInfo(network)
        screen.findViewById<View>(retry).performClick()
        waitFor { alert() != null }
        assertEquals(screen.getString(R.string.add_asset_success), message(alert()!!))
    }

    @Test
    fun editingFromTheListFillsTheFormPutsTheChangeAndClosesTheList() {
        val list = Robolectric.buildActivity(AssetListActivity::class.java, Intent().putExtra("selected_operation", EDIT_ASSET))
            .setup().visible().get()
        val rows = list.findViewById<RecyclerView>(R.id.rv_account_list)
        waitFor { rows.childCount > 0 }
        // The row is picked by name among the attached children, so the pick does not depend on
        // list order. single fails on zero or several matches.
        val row = (0 until rows.childCount).map { rows.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.tv_asset_name).text == "Flatbed 104" }
        row.performClick()
        val started = shadowOf(list).nextStartedActivityForResult
        assertEquals(101, started.requestCode)

        // The form is built from the very intent the list started for result code 101.
        val screen = form(started.intent)
        // The form is prefilled from the chosen asset in field order: name, VIN, year, make,
        // model.
        assertEquals(listOf("Flatbed 104", "SIATI000000000104", "2018", "Fontaine", "Infinity"),
            listOf(R.id.et_asset_id, R.id.et_vin, R.id.et_year, R.id.et_make, R.id.et_model).map { screen.field(it).text.toString() })
        fill(screen, R.id.et_model to "Revolution")
        val done = save(screen)
        assertEquals(screen.getString(R.string.edit_asset_success), message(done))
        press(done, DialogInterface.BUTTON_NEUTRAL)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals("Revolution", StandInServer.asset("asset-ati-104").get("model").asString)
        // Only the model changed, so the stored name must stay as it was.
        assertEquals("Flatbed 104", StandInServer.asset("asset-ati-104").get("name").asString)

        // Handing RESULT_OK back to the list for that request makes the list finish.
        shadowOf(list).receiveResult(started.intent, Activity.RESULT_OK, null)
        assertTrue(list.isFinishing)
    }

    @Test
    fun aGrantedCameraOpensTheScannerWhoseReadingFillsTheVin() {
        val screen = form()
        // Clicking the VIN field's end icon is what asks for the camera.
        screen.findViewById<TextInputLayout>(R.id.ti_vin).findViewById<View>(com.google.android.material.R.id.text_input_end_icon).performClick()
        val asked = shadowOf(screen).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), asked.requestedPermissions.toList())
        shadowOf(screen).grantPermissions(Manifest.permission.CAMERA)
        // Robolectric records the permission request but does not answer it. The grant is
        // therefore delivered by hand with the recorded request code.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        val started = shadowOf(screen).nextStartedActivityForResult
        assertEquals(ScannerActivity::class.java.name, started.intent.component!!.className)
        assertEquals(111, started.requestCode)

        val scanner = Robolectric.buildActivity(ScannerActivity::class.java, started.intent).setup().get()
        val camera = scanner.findViewById<DecoratedBarcodeView>(R.id.barcode_view).barcodeView
        // Reflection reaches BarcodeView's declared resultHandler, so a decode can be injected
        // without camera frames.
        val results = BarcodeView::class.java.getDeclaredField("resultHandler").apply { isAccessible = true }.get(camera) as Handler
        // A 17-character CODE_39 reading. Null raw bytes, points and source data are enough for
        // this path.
        val read = BarcodeResult(Result("1FTSCANNED0000042", null, null, BarcodeFormat.CODE_39), null)
        // zxing_decode_succeeded on that handler is the message the library's decoder sends on
        // success. Here it ends with the scanner finishing with RESULT_OK.
        Message.obtain(results, com.google.zxing.client.android.R.id.zxing_decode_succeeded, read).sendToTarget()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(scanner.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).resultCode)

        // The scanner's result code and intent are passed back to the form, which must copy the
        // reading into et_vin.
        shadowOf(screen).receiveResult(started.intent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
        assertEquals("1FTSCANNED0000042", screen.field(R.id.et_vin).text.toString())
    }
}
