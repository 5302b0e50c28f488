/*
 * Checks FleetAssetListActivity for the fleet account across operations. open starts it with a
 * chosen operation and waits for a condition the caller picks, by default that rows are on screen;
 * the tests then read row names, row detail lines and the status text. NEW_INSTALLATION lists the
 * unpaired assets and DEVICE_REPLACEMENT the paired one. Typing filters with a minimum length and
 * a delay, and a tap opens confirm or opens the edit form for result. Paging and retry are driven
 * through AppConfig.apiPaginationLimit and dropped StandInServer requests.
 */
package com.callador.install.fleetassets

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.callador.atiinstall.R
import com.callador.install.AppTestSupport
import com.callador.install.config.AppConfig
import com.callador.install.assets.activity.FleetAddAssetActivity
import com.callador.install.assets.activity.FleetAssetListActivity
import com.callador.install.assets.activity.FleetConfirmAssetActivity
import com.callador.install.model.fleet.Content
import com.callador.install.tableofcontent.activity.TableOfContentOperation
import com.callador.standin.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 12: the fleet asset list, its pairing filter, search as you type and the row routes. */
@RunWith(RobolectricTestRunner::class)
class FleetAssetListTest : AppTestSupport() {

    @Before
    fun session() = signedIn("acct-fleet-300", 1)

    /**
     * Callers that expect no rows pass their own condition, such as a non-empty status or a
     * snackbar, because the default would never be met.
     */
    private fun open(operation: TableOfContentOperation,
                     until: (FleetAssetListActivity) -> Boolean = { rows(it).isNotEmpty() }): FleetAssetListActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), FleetAssetListActivity::class.java)
            .putExtra("selected_operation", operation)
        val screen = Robolectric.buildActivity(FleetAssetListActivity::class.java, intent).setup().visible().get()
        waitFor { until(screen) }
        return screen
    }

    private fun rows(screen: FleetAssetListActivity): List<View> {
        val list = screen.findViewById<RecyclerView>(R.id.rv_account_list)
        // A hidden RecyclerView counts as empty, so children left in it after an empty or failed
        // result are not read as rows. Only attached children are returned.
        return if (list.visibility != View.VISIBLE) emptyList() else (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun names(screen: FleetAssetListActivity) =
        rows(screen).map { it.findViewById<TextView>(R.id.tv_asset_name).text.toString() }

    private fun status(screen: FleetAssetListActivity) = screen.findViewById<TextView>(R.id.tv_status).text.toString()

    /**
     * The search view is reached through the options menu, and submit is false, so only the
     * text-change path runs.
     */
    private fun type(screen: FleetAssetListActivity, text: String) {
        (shadowOf(screen).optionsMenu.findItem(R.id.action_search).actionView as SearchView).setQuery(text, false)
    }

    @Test
    fun newInstallationListsTheUnpairedAssetsAndReplacementThePairedOne() {
        val unpaired = open(TableOfContentOperation.NEW_INSTALLATION)
        assertEquals(listOf("Box Truck 304", "Pickup 303", "Truck 302"), names(unpaired))
        // The status takes the shown count and then the total, as the paging test shows by going
        // from 2 of 3 to 3 of 3; here it is 3 of 3.
        assertEquals(unpaired.getString(R.string.asset_list_status, 3, 3), status(unpaired))
        val paired = open(TableOfContentOperation.DEVICE_REPLACEMENT)
        assertEquals(listOf("Truck 301"), names(paired))
        // A paired row's status line joins the VIN and a second identifier with " | ", and its
        // model line joins year, make and model with spaces.
        assertEquals("SIFLT000000000301 | XG2500000301",
            rows(paired).single().findViewById<TextView>(R.id.tv_item_status).text.toString())
        assertEquals("2021 Freightliner Cascadia",
            rows(paired).single().findViewById<TextView>(R.id.tv_asset_model).text.toString())
    }

    @Test
    fun anAccountWithNothingPairedSaysNoAssetsFound() {
        signedIn("acct-fleet-400", 1, "fleetadmin@example.com", "secret2")
        // This account has nothing paired, so the wait is on the status text: it must read
        // no_asset_error and the list must be hidden.
        val screen = open(TableOfContentOperation.DEVICE_REPLACEMENT) { status(it).isNotEmpty() }
        assertEquals(screen.getString(R.string.no_asset_error), status(screen))
        assertEquals(View.GONE, screen.findViewById<View>(R.id.rv_account_list).visibility)
    }

    @Test
    fun typingNarrowsTheListAndClearingRestoresIt() {
        val screen = open(TableOfContentOperation.NEW_INSTALLATION)
        // Two letters are too short, so the status asks for a longer query instead of searching.
        // Four letters narrow the list to Pickup 303 with a status of 1 of 1.
        type(screen, "pi")
        assertEquals(screen.getString(R.string.search_query_error), status(screen))
        type(screen, "pick")
        waitFor { names(screen) == listOf("Pickup 303") }
        assertEquals(screen.getString(R.string.asset_list_status, 1, 1), status(screen))
        Thread.sleep(450) // keystrokes within 400 ms of the last scheduled search schedule none
        // A query with no match shows no_asset_error, and clearing the query brings all three rows
        // back.
        type(screen, "nothing-like-it")
        waitFor { status(screen) == screen.getString(R.string.no_asset_error) }
        type(screen, "")
        waitFor { names(screen).size == 3 }
    }

    @Test
    fun aRowOpensConfirmOrTheEditFormByOperation() {
        val replace = open(TableOfContentOperation.DEVICE_REPLACEMENT)
        // DEVICE_REPLACEMENT sends a tap to confirm with the row's Content, including its device
        // id, and the operation.
        rows(replace).single().performClick()
        val confirm = shadowOf(replace).nextStartedActivity
        assertEquals(FleetConfirmAssetActivity::class.java.name, confirm.component!!.className)
        assertEquals("dev-fl-301", confirm.getParcelableExtra<Content>("avs_asset")!!.deviceId)
        assertEquals(TableOfContentOperation.DEVICE_REPLACEMENT, confirm.getSerializableExtra("selected_operation"))

        val edit = open(TableOfContentOperation.EDIT_ASSET)
        rows(edit).first { it.findViewById<TextView>(R.id.tv_asset_name).text == "Truck 302" }.performClick()
        // EDIT_ASSET opens the form for result with EDIT_ASSET_REQ_CODE and the tapped row's
        // Content.
        val form = shadowOf(edit).nextStartedActivityForResult
        assertEquals(FleetAddAssetActivity::class.java.name, form.intent.component!!.className)
        assertEquals(FleetAssetListActivity.EDIT_ASSET_REQ_CODE, form.requestCode)
        assertEquals("asset-fl-302", form.intent.getParcelableExtra<Content>("avs_asset")!!.id)
    }

    @Test
    fun scrollingToTheEndLoadsTheNextPageFromTheRowsHeld() {
        val limit = AppConfig.apiPaginationLimit
        // With a page size of 2, the first load shows two of three, a status of 2 of 3. A
        // 100-pixel upward drag scrolls toward the end and brings in the third row, making 3 of 3.
        // The finally restores the shared setting so later tests keep the normal limit.
        AppConfig.apiPaginationLimit = 2
        try {
            val screen = open(TableOfContentOperation.NEW_INSTALLATION)
            assertEquals(listOf("Box Truck 304", "Pickup 303"), names(screen))
            assertEquals(screen.getString(R.string.asset_list_status, 2, 3), status(screen))
            val list = screen.findViewById<RecyclerView>(R.id.rv_account_list)
            val time = SystemClock.uptimeMillis()
            list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100f, 200f, 0))
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, 100f, 100f, 0))
            waitFor { names(screen) == listOf("Box Truck 304", "Pickup 303", "Truck 302") }
            assertEquals(screen.getString(R.string.asset_list_status, 3, 3), status(screen))
        } finally {
            AppConfig.apiPaginationLimit = limit
        }
    }

    @Test
    fun aFailedLoadOffersARetryThatFillsTheList() {
        // The first load fails while requests are dropped, so open waits for the snackbar action.
        // The drops are cleared before the tap, so the retry fills the list with Truck 301.
        StandInServer.dropNextRequests(3)
        val screen = open(TableOfContentOperation.DEVICE_REPLACEMENT) { it.findViewById<View>(R.id.snackbar_action) != null }
        StandInServer.dropNextRequests(0)
        screen.findViewById<View>(R.id.snackbar_action).performClick()
        waitFor { names(screen) == listOf("Truck 301") }
    }
}
