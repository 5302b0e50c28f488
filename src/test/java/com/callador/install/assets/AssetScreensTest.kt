/*
 * Checks AssetActionGridActivity's routing and AssetListActivity's filtering, tapping and search
 * under Robolectric. grid signs in as a given account and brand, and tap finds a cell by its
 * operation label, reporting the class and selected_operation of the started activity. list signs
 * in to acct-ati-100, opens the list for one operation and waits until rows have loaded. rows and
 * names read tv_asset_name from the RecyclerView's attached children, so a test sees only the rows
 * currently laid out.
 */
package com.callador.install.assets

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.callador.atiinstall.R
import com.callador.install.AppTestSupport
import com.callador.install.assets.activity.AddAssetActivity
import com.callador.install.assets.activity.AssetListActivity
import com.callador.install.assets.activity.ConfirmAssetActivity
import com.callador.install.assets.activity.FleetAddAssetActivity
import com.callador.install.assets.activity.FleetAssetListActivity
import com.callador.install.eventviewer.view.EventListActivity
import com.callador.install.findmy.view.FindMyDeviceActivity
import com.callador.install.installations.ati.view.AtiInstallationActivity
import com.callador.install.model.AssetContent
import com.callador.install.tableofcontent.activity.AssetActionGridActivity
import com.callador.install.tableofcontent.activity.TableOfContentOperation
import com.callador.install.tableofcontent.activity.TableOfContentOperation.DEVICE_REPLACEMENT
import com.callador.install.tableofcontent.activity.TableOfContentOperation.EDIT_ASSET
import com.callador.install.tableofcontent.activity.TableOfContentOperation.EVENT_VIEWER
import com.callador.install.tableofcontent.activity.TableOfContentOperation.FIND_ASSET
import com.callador.install.tableofcontent.activity.TableOfContentOperation.NEW_INSTALLATION
import com.callador.install.tableofcontent.activity.TableOfContentOperation.TROUBLESHOOT_DEVICE
import com.callador.standin.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Jobs 7 and 8: the action grid's routing and the ATI asset list, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class AssetScreensTest : AppTestSupport() {

    private fun grid(account: String, brand: Int): AssetActionGridActivity {
        signedIn(account, brand)
        val intent = Intent().putExtra("account_name", "Northwind Trailers")
        return Robolectric.buildActivity(AssetActionGridActivity::class.java, intent).setup().visible().get()
    }

    /** Taps the grid cell labelled with the operation; returns the started screen and its operation. */
    private fun tap(screen: AssetActionGridActivity, operation: TableOfContentOperation): Pair<String, Any?> {
        val cells = screen.findViewById<RecyclerView>(R.id.rv_table_of_content_grid)
        // single fails if no cell or several cells carry the label, and only attached cells are
        // searched.
        val cell = (0 until cells.childCount).map { cells.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.tv_action).text == operation.label }
        cell.performClick()
        val next = shadowOf(screen).nextStartedActivity
        // selected_operation is read back as a Serializable, so it compares equal to the enum
        // constant itself.
        return next.component!!.className to next.getSerializableExtra("selected_operation")
    }

    @Test
    fun theAtiGridOffersSixOperationsAndRoutesThemToTheAtiScreens() {
        val screen = grid("acct-ati-100", 0)
        val cells = screen.findViewById<RecyclerView>(R.id.rv_table_of_content_grid)
        // All six cells must be attached, or tap could not find the later ones.
        assertEquals(6, cells.childCount)
        assertEquals(AddAssetActivity::class.java.name to NEW_INSTALLATION, tap(screen, NEW_INSTALLATION))
        // Every operation other than NEW_INSTALLATION goes through AssetListActivity first,
        // carrying its operation along.
        for (operation in listOf(DEVICE_REPLACEMENT, FIND_ASSET, EVENT_VIEWER, EDIT_ASSET, TROUBLESHOOT_DEVICE)) {
            assertEquals(AssetListActivity::class.java.name to operation, tap(screen, operation))
        }
    }

    @Test
    fun theFleetGridAddsDirectlyOnlyForTheInstallerRoles() {
        // A fresh grid is built per call, since each tap consumes the started activity. For a new
        // installation, acct-fleet-300 opens FleetAddAssetActivity, while acct-fleet-400 opens
        // FleetAssetListActivity instead.
        assertEquals(FleetAddAssetActivity::class.java.name to NEW_INSTALLATION, tap(grid("acct-fleet-300", 1), NEW_INSTALLATION))
        assertEquals(FleetAssetListActivity::class.java.name to EDIT_ASSET, tap(grid("acct-fleet-300", 1), EDIT_ASSET))
        assertEquals(FleetAssetListActivity::class.java.name to NEW_INSTALLATION, tap(grid("acct-fleet-400", 1), NEW_INSTALLATION))
    }

    private fun list(operation: TableOfContentOperation): AssetListActivity {
        signedIn("acct-ati-100", 0)
        val intent = Intent().putExtra("selected_operation", operation)
        val screen = Robolectric.buildActivity(AssetListActivity::class.java, intent).setup().visible().get()
        // The list loads asynchronously, so the wait is for the first rows to appear.
        waitFor { names(screen).isNotEmpty() }
        return screen
    }

    private fun rows(screen: AssetListActivity): List<TextView> {
        val list = screen.findViewById<RecyclerView>(R.id.rv_account_list)
        // Only attached children are read. Each name view's parent is what the tests click as the
        // row.
        return (0 until list.childCount).map { list.getChildAt(it).findViewById(R.id.tv_asset_name) }
    }

    private fun names(screen: AssetListActivity) = rows(screen).map { it.text.toString() }

    private fun status(screen: AssetListActivity) = screen.findViewById<TextView>(R.id.tv_status).text.toString()

    @Test
    fun aNewInstallationListsTheUnpairedAssetsAndATapConfirmsTheChosenOne() {
        val screen = list(NEW_INSTALLATION)
        // Four unpaired assets in name order. The status line formats asset_list_status with 4 and
        // 4.
        assertEquals(listOf("Dry Van 106", "Flatbed 104", "Reefer 103", "Van 105"), names(screen))
        assertEquals(screen.getString(R.string.asset_list_status, 4, 4), status(screen))
        (rows(screen)[2].parent as View).performClick()
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(ConfirmAssetActivity::class.java.name, next.component!!.className)
        assertEquals("asset-ati-103", next.getParcelableExtra<AssetContent>("avs_asset")!!.id)
        // The colour travels as a resource id, not as a resolved colour.
        assertEquals(R.color.account_color_3, next.getIntExtra("selected_asset_color", 0))
        assertEquals(1, next.getIntExtra("screenToFollow", 0))
        assertEquals(NEW_INSTALLATION, next.getSerializableExtra("selected_operation"))
    }

    @Test
    fun aDeviceReplacementListsThePairedAssetsAndConfirmsWithTheirDevice() {
        val screen = list(DEVICE_REPLACEMENT)
        assertEquals(listOf("Trailer 101", "Trailer 102"), names(screen))
        val row = rows(screen)[0].parent as View
        // The status line shows the device serial, then the VIN, joined by " / ".
        assertEquals("PUMA000101 / SIATI000000000101", row.findViewById<TextView>(R.id.tv_item_status).text.toString())
        assertNotNull(row.findViewById<View>(R.id.iv_asset_icon).background)
        row.performClick()
        val confirm = Robolectric.buildActivity(ConfirmAssetActivity::class.java, shadowOf(screen).nextStartedActivity).setup().visible().get()
        fun text(id: Int) = confirm.findViewById<TextView>(id).text.toString()
        assertEquals(listOf("Trailer 101", "2019 Utility 3000R", "SIATI000000000101", "PUMA000101", confirm.getString(R.string.begin_replacement)),
            listOf(text(R.id.tv_asset_name), text(R.id.tv_asset_info), text(R.id.tv_asset_vin), text(R.id.tv_asset_sn), text(R.id.tv_continue)))
        val icon = confirm.findViewById<View>(R.id.iv_asset_icon)
        assertNotNull("a tint needs a background to show", icon.background)
        // The list passed a resource id, but here the tint's default must equal the resolved
        // colour.
        assertEquals(confirm.getColor(R.color.account_color_1), icon.backgroundTintList!!.defaultColor)
        confirm.findViewById<TextView>(R.id.tv_continue).performClick()
        val begin = shadowOf(confirm).nextStartedActivity
        assertEquals(AtiInstallationActivity::class.java.name, begin.component!!.className)
        // Replacement starts the install with both the asset and its current device.
        assertEquals(listOf("asset-ati-101", "Trailer 101", "dev-ati-101", "PUMA000101"),
            listOf("asset_id", "asset_name", "device_id", "device_serial_number").map { begin.getStringExtra(it) })
        assertEquals(DEVICE_REPLACEMENT, begin.getSerializableExtra("selected_operation"))
    }

    @Test
    fun theOtherOperationsListTheirAssetsAndATapOpensTheirScreen() {
        // Each triple holds the operation, its expected row count and the screen a tap opens.
        // FIND_ASSET lists all six assets (the four unpaired plus the two paired); the others list
        // two each.
        for ((operation, listed, target) in listOf(Triple(EVENT_VIEWER, 2, EventListActivity::class.java),
                Triple(TROUBLESHOOT_DEVICE, 2, ConfirmAssetActivity::class.java), Triple(FIND_ASSET, 6, FindMyDeviceActivity::class.java))) {
            val screen = list(operation)
            assertEquals(listed, names(screen).size)
            (rows(screen)[1].parent as View).performClick()
            val next = shadowOf(screen).nextStartedActivity
            assertEquals(target.name, next.component!!.className)
            assertEquals(operation, next.getSerializableExtra("selected_operation"))
            // The tapped row's name must match the parcelled asset.
            assertEquals(names(screen)[1], next.getParcelableExtra<AssetContent>("avs_asset")!!.name)
            // Only FIND_ASSET is checked for a marker drawable id.
            if (operation == FIND_ASSET) assertEquals(R.drawable.ic_marker_2, next.getIntExtra("selected_asset_marker", 0))
        }
    }

    @Test
    fun searchNeedsThreeCharactersAndASubmitWithinTheDelayJoinsThePendingSearch() {
        val screen = list(EDIT_ASSET)
        // The SearchView is the action view of the options menu item, reached through the shadow's
        // optionsMenu.
        val search = shadowOf(screen).optionsMenu.findItem(R.id.action_search).actionView as SearchView
        val before = StandInServer.requestCount("GET", "assets")
        // A two-character submit only sets the error status. The final request count shows it sent
        // nothing.
        search.setQuery("Tr", true)
        assertEquals(screen.getString(R.string.search_query_error), status(screen))
        // Two submits in a row within the delay produce only one GET, and it returns the trailer
        // rows, so the last query wins.
        search.setQuery("reefer", true)
        search.setQuery("trailer", true)
        waitFor { names(screen) == listOf("Trailer 101", "Trailer 102") }
        assertEquals(screen.getString(R.string.asset_list_status, 2, 2), status(screen))
        assertEquals(before + 1, StandInServer.requestCount("GET", "assets"))
    }
}
