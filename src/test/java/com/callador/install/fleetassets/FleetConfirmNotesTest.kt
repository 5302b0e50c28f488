/*
 * Robolectric tests that build FleetConfirmAssetActivity from an intent holding an operation and
 * asset extras, check the asset it shows, then follow the activities it starts. Under Robolectric,
 * starting an activity only records its intent. notesThenInstallation reads the confirm screen's
 * recorded intent and builds InstructionNotesActivity from it. It then checks the notes list and
 * labels, clicks continue and returns the intent recorded for FleetInstallationActivity. Each test
 * checks which extras reached that intent: one starts from a saved AssetModel for a new
 * installation, the other from a Content record with a paired device for a device replacement.
 */
package com.callador.install.fleetassets

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.callador.atiinstall.R
import com.callador.install.AppTestSupport
import com.callador.install.assets.activity.FleetConfirmAssetActivity
import com.callador.install.assets.activity.InstructionNotesActivity
import com.callador.install.installations.ati.model.AssetModel
import com.callador.install.installations.fleet.view.FleetInstallationActivity
import com.callador.install.model.fleet.Content
import com.callador.install.tableofcontent.activity.AssetActionGridActivity
import com.callador.install.tableofcontent.activity.TableOfContentOperation
import com.callador.standin.StandInServer
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 14: fleet confirm, the instruction notes, and the step into the fleet installation. */
@RunWith(RobolectricTestRunner::class)
class FleetConfirmNotesTest : AppTestSupport() {

    /**
     * Runs signedIn for "acct-fleet-300" before each test, so every screen below is built inside
     * that session.
     */
    @Before
    fun session() = signedIn("acct-fleet-300", 1)

    /**
     * Puts selected_operation first, then applies the test's extras block to the same intent.
     * setup() takes the activity through create, start and resume, and visible() attaches its
     * window so views get laid out and clicks and decor-view lookups work.
     */
    private fun confirm(operation: TableOfContentOperation, extras: Intent.() -> Unit): FleetConfirmAssetActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), FleetConfirmAssetActivity::class.java)
            .putExtra("selected_operation", operation).apply(extras)
        return Robolectric.buildActivity(FleetConfirmAssetActivity::class.java, intent).setup().visible().get()
    }

    private fun text(screen: android.app.Activity, id: Int) = text(screen.window.decorView, id)

    /**
     * A missing id gives a null view and the call throws, so reading a field also asserts that it
     * exists.
     */
    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /** Opens the notes the confirm screen started, checks the checklist, and continues. */
    private fun notesThenInstallation(confirm: FleetConfirmAssetActivity): Intent {
        confirm.findViewById<View>(R.id.tv_continue).performClick()
        // nextStartedActivity removes the intent from the recorded queue, so each started intent
        // can be read only once.
        val toNotes = shadowOf(confirm).nextStartedActivity
        assertEquals(InstructionNotesActivity::class.java.name, toNotes.component!!.className)
        assertEquals(0, toNotes.getIntExtra("installation_sequence", -1))
        val notes = Robolectric.buildActivity(InstructionNotesActivity::class.java, toNotes).setup().visible().get()
        val list = notes.findViewById<RecyclerView>(R.id.rvNotes)
        // itemCount counts all sixteen notes, while getChildAt(0) only sees rows already laid out,
        // which the visible() call above makes possible.
        assertEquals(16, list.adapter!!.itemCount)
        assertEquals("Confirm VIN matches the order", text(list.getChildAt(0), R.id.serviceHistoryItem))
        val root = notes.window.decorView
        // byText throws when no view has the text, so on this path the Finalize button must exist
        // but stay hidden.
        val finalize = root.byText("Finalize")
        assertEquals(View.GONE, finalize.visibility)
        assertEquals(View.VISIBLE, root.byText(notes.getString(R.string.lbl_prior_to_installation)).visibility)
        root.byText("Continue to installation").performClick()
        val next = shadowOf(notes).nextStartedActivity
        assertEquals(FleetInstallationActivity::class.java.name, next.component!!.className)
        return next
    }

    /**
     * Depth-first search in child order that returns the first TextView whose text equals the
     * argument. Each child's throw is caught by runCatching and becomes null, so only a subtree
     * with no match at all makes first() throw NoSuchElementException. For children ["Cancel",
     * group["Finalize"]] and the text "Finalize", the first gives null and the second gives the
     * inner TextView.
     */
    private fun View.byText(text: String): View = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).asSequence().mapNotNull { runCatching { getChildAt(it).byText(text) }.getOrNull() }.first()
        else -> throw NoSuchElementException(text)
    }

    @Test
    fun aSavedAssetIsConfirmedThenTheNotesLeadToTheInstallation() {
        // The asset JSON comes from StandInServer by id and Gson turns it into the AssetModel the
        // screen receives as its asset extra.
        val asset = Gson().fromJson(StandInServer.asset("asset-fl-303"), AssetModel::class.java)
        val screen = confirm(TableOfContentOperation.NEW_INSTALLATION) { putExtra("asset", asset).putExtra("screenToFollow", 0) }
        assertEquals("Pickup 303", text(screen, R.id.tv_asset_name))
        assertEquals("2022 Ford F-150", text(screen, R.id.tv_asset_info))
        assertEquals("SIFLT000000000303", text(screen, R.id.tv_asset_vin))

        val install = notesThenInstallation(screen)
        assertEquals("asset-fl-303", install.getStringExtra("asset_id"))
        assertEquals("Pickup 303", install.getStringExtra("asset_name"))
        assertEquals("asset-fl-303", install.getParcelableExtra<AssetModel>("asset")!!.id)
        assertEquals(0, install.getIntExtra("screenToFollow", -1))
        assertEquals(TableOfContentOperation.NEW_INSTALLATION, install.getSerializableExtra("selected_operation"))

        // Back from the confirm screen starts the grid; assertEquals on flags demands exactly
        // CLEAR_TOP and SINGLE_TOP and no other flag.
        screen.onBackPressed()
        val grid = shadowOf(screen).nextStartedActivity
        assertEquals(AssetActionGridActivity::class.java.name, grid.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP, grid.flags)
    }

    @Test
    fun aPairedAssetFromTheListIsConfirmedForReplacementWithItsDevice() {
        // A Content record that carries deviceId and deviceSerialNumber, the fields the
        // replacement path shows and forwards.
        val content = Gson().fromJson("""{"id":"asset-fl-301","name":"Truck 301","vin":"SIFLT000000000301","year":"2021",
            "make":"Freightliner","model":"Cascadia","deviceId":"dev-fl-301","deviceSerialNumber":"XG2500000301"}""", Content::class.java)
        val screen = confirm(TableOfContentOperation.DEVICE_REPLACEMENT) {
            putExtra("avs_asset", content).putExtra("selected_asset_color", R.color.account_color_1).putExtra("screenToFollow", 1)
        }
        // For DEVICE_REPLACEMENT the continue label becomes begin_replacement and the device
        // serial row is shown.
        assertEquals(screen.getString(R.string.begin_replacement), text(screen, R.id.tv_continue))
        assertEquals("XG2500000301", text(screen, R.id.tv_asset_sn))
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.tv_asset_sn).visibility)

        // Both operations go through the same notes screen with installation_sequence 0.
        val install = notesThenInstallation(screen)
        assertEquals("asset-fl-301", install.getStringExtra("asset_id"))
        // The device id and serial are copied from the Content extra into separate extras of the
        // installation intent.
        assertEquals("dev-fl-301", install.getStringExtra("device_id"))
        assertEquals("XG2500000301", install.getStringExtra("device_serial_number"))
        assertEquals("Truck 301", install.getParcelableExtra<Content>("avs_asset")!!.name)
        assertEquals(TableOfContentOperation.DEVICE_REPLACEMENT, install.getSerializableExtra("selected_operation"))
    }
}
