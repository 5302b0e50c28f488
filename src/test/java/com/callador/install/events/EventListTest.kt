/*
 * Opens EventListActivity with the intents the asset lists send, seeds StandInServer with events
 * dated from today's local midnight, and reads what the toolbar, status line, rows and filter
 * chips show. open signs in, starts the screen from a parceled intent and waits for a load
 * condition, by default a visible status text. rows collects each row's visible lines and names
 * keeps the first of each; both read only the rows laid out as children, which the tall h1200dp
 * screen helps fill. The tests cover the date picker, paging of 50 with retries after dropped
 * requests, an empty day, a fleet asset, and the filter screen, whose result is delivered back by
 * hand.
 */
package com.callador.install.events

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.callador.atiinstall.R
import com.callador.install.AppTestSupport
import com.callador.install.eventviewer.view.EventFilterActivity
import com.callador.install.eventviewer.view.EventListActivity
import com.callador.install.model.AssetContent
import com.callador.install.model.Device
import com.callador.install.model.fleet.Content
import com.callador.install.tableofcontent.activity.TableOfContentOperation
import com.callador.standin.StandInServer
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

/** Jobs 17 and 18: the event viewer and its filter, opened as the asset lists open them, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class EventListTest : AppTestSupport() {

    /**
     * Today at 00:00:00.000 in the default time zone; events are offset from it, so their shown
     * times such as "12:05 AM" are fixed.
     */
    private val midnight = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    /** Trailer 102 as the ATI asset list hands it over: paired with SIMBA000104, no seeded events. */
    private val trailer = AssetContent(id = "asset-ati-102", name = "Trailer 102", vin = "SIATI000000000102",
        device = Device(id = "dev-ati-104", serialNumber = "SIMBA000104"))

    /** An event of the asset, dated `minutes` after today's local midnight (negative: yesterday). */
    private fun event(type: String, minutes: Int, assetId: String = trailer.id, extra: Map<String, Any> = emptyMap()) {
        // extra is added last, and Kotlin's map plus lets its entries replace the defaults on
        // equal keys.
        StandInServer.addEvent(assetId, mapOf(
            "type" to type, "date" to StandInServer.date(midnight + minutes * 60_000L),
            "batteryVoltage" to 12.6, "internalBatteryVoltage" to 8.1,
            "location" to mapOf("lat" to 39.16, "lng" to -75.52,
                "address" to mapOf("line1" to "9 Test Lane", "city" to "Dover", "stateOrProvince" to "DE", "postalCode" to "19901"))
        ) + extra)
    }

    /**
     * Five events from 5 to 25 minutes past midnight, and two yesterday at -30 and -90 minutes,
     * that is 11:30 PM and 10:30 PM.
     */
    private fun today() {
        event("IGN_ON", 5)
        event("SENSOR_CARGO", 10, extra = mapOf("eventData" to mapOf("cargoLoaded" to true, "distance" to 120,
            "volumeFullPercentage" to 62.5, "floorFullPercentage" to 40.0)))
        event("EXT_PWR_OFF", 15)
        event("INPUT_HIGH", 20, extra = mapOf("eventData" to mapOf("inputIndex" to 1, "inputStateLabel" to "Door Open")))
        event("AUTO_LOC", 25)
        event("MOVE_STOP", -30)
        event("EXT_PWR_ON", -90)
    }

    /**
     * asset is any Parcelable, so an ATI AssetContent or a fleet Content can be passed; account
     * and brand go to signedIn.
     */
    private fun open(asset: android.os.Parcelable = trailer, account: String = "acct-ati-100", brand: Int = 0,
                     loaded: (EventListActivity) -> Boolean = { it.binding.statusText.visibility == View.VISIBLE }): EventListActivity {
        signedIn(account, brand)
        val intent = Intent(RuntimeEnvironment.getApplication(), EventListActivity::class.java)
            .putExtra("avs_asset", asset).putExtra("selected_operation", TableOfContentOperation.EVENT_VIEWER)
        val screen = Robolectric.buildActivity(EventListActivity::class.java, parceled(intent)).setup().visible().get()
        waitFor { loaded(screen) }
        return screen
    }

    private fun children(group: ViewGroup) = (0 until group.childCount).map { group.getChildAt(it) }

    /** The texts a view group shows, in its children and theirs. */
    private fun shownTexts(group: ViewGroup): List<String> = children(group).filter { it.isShown }.flatMap {
        // Recurses only into shown views and keeps non-empty texts, in child order.
        if (it is ViewGroup) shownTexts(it) else listOfNotNull((it as? TextView)?.text?.toString()?.takeIf(String::isNotEmpty))
    }

    /**
     * Hidden views give null, which listOfNotNull in rows drops.
     */
    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).takeIf { it.visibility == View.VISIBLE }?.text?.toString()

    /** Each shown row's lines: name, time, then the information lines and address that are visible. */
    private fun rows(screen: EventListActivity) = children(screen.binding.eventList).map { row ->
        listOfNotNull(text(row, R.id.tvEventName), text(row, R.id.tvEventTime), text(row, R.id.tvEventInfo),
            text(row, R.id.tvEventSecondaryInfo), text(row, R.id.tvEventAddress))
    }

    private fun names(screen: EventListActivity) = rows(screen).map { it.first() }

    /**
     * Each chip's text is its first child's.
     */
    private fun chips(screen: EventListActivity) =
        children(screen.findViewById(R.id.rvHorizontalFilter)).map { ((it as ViewGroup).getChildAt(0) as TextView).text.toString() }

    /** In Japanese, so the day's label and its analytics must not read the date's English text with the device's locale. */
    @Test
    @Config(qualifiers = "+ja")
    fun todaysEventsAreListedNewestFirstWithTheirLinesThenYesterdaysWhenPicked() {
        today()
        val screen = open()
        // The label reads "Today" even under the Japanese qualifier.
        assertEquals("Today", screen.binding.dateText.text.toString())
        // The toolbar shows the asset name, "serial / VIN" and the filter menu title.
        assertEquals(listOf("Trailer 102", "SIMBA000104 / SIATI000000000102", screen.getString(R.string.menu_filter)), shownTexts(screen.binding.toolbar.toolbar))
        // Only today's five events count; the rows run newest first, 25 down to 5 minutes past
        // midnight.
        assertEquals("Showing 5 of 5", screen.binding.statusText.text.toString())
        val battery = "Int: 8.1 V | Ext: 12.6 V"
        // The cargo row has a line of its own, so the battery line comes second; the input row is
        // named by its "Door Open" label.
        val address = "9 Test Lane, Dover, DE, 19901 "
        assertEquals(listOf(
            listOf("Auto locate", "12:25 AM", battery, address),
            listOf("Door Open", "12:20 AM", battery, address),
            listOf("External power disconnected", "12:15 AM", battery, address),
            listOf("Cargo update", "12:10 AM", "Loaded (distance 120) | Volume: 63% | Floor: 40%", battery, address),
            listOf("Ignition on", "12:05 AM", battery, address)
        ), rows(screen))

        // DateUtils.isToday reads Robolectric's clock, which starts near 1970: bring it to now.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
        screen.binding.dateLayout.performClick()
        // The picker set to yesterday lists the -30 and -90 events, newer first.
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -1) }
        picker.updateDate(yesterday[Calendar.YEAR], yesterday[Calendar.MONTH], yesterday[Calendar.DAY_OF_MONTH])
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { names(screen) == listOf("Movement stop", "External power connected") }
        assertEquals("Yesterday", screen.binding.dateText.text.toString())
        assertEquals("Showing 2 of 2", screen.binding.statusText.text.toString())
    }

    @Test
    fun moreThanAPageLoadsTheRestOnScrollAndAFailedPageIsRetriedFromTheTop() {
        (1..55).forEach { event("AUTO_LOC", it) }
        val screen = open()
        // The first page holds 50 of the 55.
        assertEquals("Showing 50 of 55", screen.binding.statusText.text.toString())
        // The next three requests are dropped, so loading the next page on scroll fails and a
        // snackbar with a retry action appears.
        StandInServer.dropNextRequests(3)
        screen.binding.eventList.smoothScrollToPosition(49)
        waitFor { screen.findViewById<View>(R.id.snackbar_action) != null }
        // Dropping stops before the retry is tapped.
        StandInServer.dropNextRequests(0)
        screen.findViewById<View>(R.id.snackbar_action).performClick()
        // The retry reloads from the top: the list returns to position 0 holding the first 50.
        waitFor { (screen.binding.eventList.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() == 0 }
        assertEquals(50, screen.binding.eventList.adapter!!.itemCount)
        screen.binding.eventList.smoothScrollToPosition(49)
        // Scrolling again loads the page at offset 50, bringing all 55 in.
        waitFor { screen.binding.eventList.adapter!!.itemCount == 55 }
        assertEquals("Showing 55 of 55", screen.binding.statusText.text.toString())
        assertEquals(1, StandInServer.requestCount("GET", "offset=50"))
    }

    @Test
    fun aDayWithoutEventsShowsTheNoEventsText() {
        // The only event is yesterday's, so today shows no_event_error and hides the list.
        event("AUTO_LOC", -30)
        val screen = open()
        assertEquals(screen.getString(R.string.no_event_error), screen.binding.statusText.text.toString())
        assertEquals(View.GONE, screen.binding.eventList.visibility)
    }

    @Test
    fun aFailedLoadOffersARetryThatLoadsTheDayThenItsNextPage() {
        (1..55).forEach { event("IGN_ON", it) }
        // Only the first request is dropped, so the first load fails and open waits for the
        // snackbar instead of the status text.
        StandInServer.dropNextRequests(1)
        val screen = open { it.findViewById<View>(R.id.snackbar_action) != null }
        assertEquals(screen.getString(R.string.unspecified_error_message), screen.findViewById<TextView>(R.id.snackbar_text).text.toString())
        screen.findViewById<View>(R.id.snackbar_action).performClick()
        // The retry loads the day's first page, and scrolling then loads the remaining 5.
        waitFor { names(screen).firstOrNull() == "Ignition on" }
        screen.binding.eventList.smoothScrollToPosition(49)
        waitFor { screen.binding.statusText.text.toString() == "Showing 55 of 55" }
    }

    @Test
    fun aFleetAssetFromTheFleetListShowsItsEvents() {
        event("IGN_OFF", 5, assetId = "asset-fl-302")
        // A fleet Content parsed from JSON with only id, name and VIN; its subtitle shows the VIN
        // alone.
        val truck = Gson().fromJson("""{"id":"asset-fl-302","name":"Truck 302","vin":"SIFLT000000000302"}""", Content::class.java)
        val screen = open(truck, "acct-fleet-300", brand = 1)
        assertEquals("SIFLT000000000302", screen.findViewById<TextView>(R.id.toolbar_sub_title).text.toString())
        assertEquals(listOf("Ignition off"), names(screen))
    }

    @Test
    fun theFilterNarrowsTheListToItsCategoriesAndDeletingChipsWidensItAgain() {
        today()
        val screen = open()
        // The filter menu starts EventFilterActivity for a result; the test builds that activity
        // itself from the request intent.
        shadowOf(screen).clickMenuItem(R.id.actionFilter)
        val request = shadowOf(screen).nextStartedActivityForResult.intent
        val filter = Robolectric.buildActivity(EventFilterActivity::class.java, parceled(request)).setup().visible().get()
        val list = filter.findViewById<ExpandableListView>(R.id.rvEventFilters)
        // Ticks the Power and Ignition categories.
        children(list).filter { it.findViewById<TextView>(R.id.tvEventFilterType)?.text in listOf("Power", "Ignition") }
            .forEach { it.findViewById<AppCompatCheckBox>(R.id.check_filter_item).performClick() }
        filter.onBackPressed()
        assertEquals(Activity.RESULT_OK, shadowOf(filter).resultCode)
        // The filter's result is handed back to the list by hand, as the system would on return.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, parceled(shadowOf(filter).resultIntent))

        // Of today's events only EXT_PWR_OFF and IGN_ON fall under those categories, and the chip
        // bar appears.
        waitFor { names(screen) == listOf("External power disconnected", "Ignition on") }
        assertEquals(View.VISIBLE, screen.binding.filterContainer.visibility)
        assertEquals(listOf("Ignition", "Power"), chips(screen))

        // Deleting the first chip, Ignition, leaves only the power event.
        children(screen.findViewById(R.id.rvHorizontalFilter))[0].findViewById<View>(R.id.ivDelete).performClick()
        waitFor { names(screen) == listOf("External power disconnected") }
        assertEquals(listOf("Power"), chips(screen))

        children(screen.findViewById(R.id.rvHorizontalFilter))[0].findViewById<View>(R.id.ivDelete).performClick()
        // Deleting the last chip restores all five events and hides the chip bar.
        waitFor { names(screen).size == 5 }
        assertEquals(View.GONE, screen.binding.filterContainer.visibility)
    }
}
