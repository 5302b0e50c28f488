/*
 * Checks EventFormatter's display model for events built in memory, with no server. event() fills
 * in 8.1 V internal, 12.6 V external and a fixed address, so each case changes only what it tests.
 * colours() reads a line's ForegroundColorSpans in text order so they can be compared with the
 * grey, green and red resource colours. Both tests are tables of inputs and expected results run
 * in one loop, with the inputs named in the failure message.
 */
package com.callador.install.events

import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.callador.atiinstall.R
import com.callador.install.AppTestSupport
import com.callador.install.event.display.EventFormatter
import com.callador.install.installations.ati.model.Address
import com.callador.install.installations.ati.model.Event
import com.callador.install.installations.ati.model.EventData
import com.callador.install.installations.ati.model.Location
import com.callador.install.model.SensorTemperature
import com.callador.install.model.TemperatureSegment
import com.callador.install.model.TpmsSegment
import com.callador.install.model.TpsRecord
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The rules each event row is built from: names, icons, information lines and battery colours. */
@RunWith(RobolectricTestRunner::class)
class EventFormatterTest : AppTestSupport() {

    /**
     * The colours are resolved from the app's resources, so the comparisons follow the resource
     * values rather than fixed numbers.
     */
    private val context = RuntimeEnvironment.getApplication()
    private val grey = context.getColor(R.color.toolbar_sub_title)
    private val green = context.getColor(R.color.green_led)
    private val red = context.getColor(R.color.red_led)

    /**
     * With the defaults, an event with no special line has "Int: 8.1 V | Ext: 12.6 V" as its
     * battery line.
     */
    private fun event(type: String, internal: Double = 8.1, external: Double? = 12.6, data: EventData? = null,
                      tpms: TpmsSegment? = null, temperature: TemperatureSegment? = null) =
        Event(type = type, internalBatteryVoltage = internal, batteryVoltage = external, eventData = data,
            tpmsSegment = tpms, temperatureSegment = temperature,
            location = Location(address = Address(line1 = "9 Test Lane", city = "Dover")))

    /** The colours of a battery line's parts in order: label, internal value, label, external value. */
    private fun colours(line: CharSequence?) = (line as Spanned).let { text ->
        text.getSpans(0, text.length, ForegroundColorSpan::class.java).sortedBy { text.getSpanStart(it) }.map { it.foregroundColor }
    }

    @Test
    fun eachBatteryValueIsGreenOnlyAboveItsOwnThreshold() {
        // Internal threshold 7.2 V, external 10.0 V.
        listOf(
            Triple(7.2, 10.0, listOf(red, red)),
            Triple(7.3, 10.1, listOf(green, green)),
            Triple(8.0, 9.0, listOf(green, red)),
            Triple(7.0, 12.6, listOf(red, green))
        ).forEach { (internal, external, expected) ->
            val line = EventFormatter.buildDisplayModel(event("AUTO_LOC", internal, external), context).primaryInfoToDisplay
            // Labels stay grey whatever the values; the message names the voltage pair so a
            // failing row can be found.
            assertEquals("$internal / $external", listOf(grey, expected[0], grey, expected[1]), colours(line))
        }
        // A null external voltage prints "--" and is coloured red, while 8.1 V internal is green.
        val missing = EventFormatter.buildDisplayModel(event("INT_BAT_LOW", external = null), context).primaryInfoToDisplay
        assertEquals("Int: 8.1 V | Ext: -- V", missing.toString())
        assertEquals(listOf(grey, green, grey, red), colours(missing))
    }

    @Test
    fun eachSpecialEventTypeShowsItsOwnLines() {
        // In the cases below, 20.0 °C shows as 68.0 °F (20 × 9/5 + 32); 62.5 % rounds to 63 % and
        // 10.4 % to 10 %; a null cargoLoaded reads Unloaded and a null floor drops the Floor part;
        // an inputStateLabel replaces "Input N" and leaves the primary line empty; only the TPMS
        // record at position 2 with its pressure is listed.
        val battery = "Int: 8.1 V | Ext: 12.6 V"
        // type's event → description, icon, primary line, secondary line
        listOf(
            event("Periodic GPIO 1", temperature = TemperatureSegment(arrayListOf(SensorTemperature("1", 20.0)))) to
                listOf("Periodic temperature", R.drawable.ic_event_fridge, "Temp: 68.0 °F", battery),
            event("INPUT_HIGH", data = EventData(inputIndex = 1)) to listOf("Input 1", R.drawable.ic_event_gpio, "High", battery),
            event("INPUT_LOW", data = EventData(inputIndex = 2)) to listOf("Input 2", R.drawable.ic_event_gpio, "Low", battery),
            event("INPUT_LOW", data = EventData(inputStateLabel = "Reefer Fan")) to
                listOf("Reefer Fan", R.drawable.ic_event_fridge, "", battery),
            event("INPUT_HIGH", data = EventData(inputStateLabel = "Door Open")) to listOf("Door Open", R.drawable.ic_event_door, "", battery),
            event("SENSOR_TPMS", tpms = TpmsSegment(false, false, false, false, false, false,
                arrayListOf(TpsRecord(position = 2, pressure = 95.5), TpsRecord(position = 0)))) to
                listOf("TPMS alert", R.drawable.ic_event_tpms, "Left outer 1: 95.5", battery),
            event("SENSOR_CARGO", data = EventData(cargoLoaded = true, distance = 120, volumeFullPercentage = 62.5, floorFullPercentage = 40.0)) to
                listOf("Cargo update", R.drawable.ic_event_cargo, "Loaded (distance 120) | Volume: 63% | Floor: 40%", battery),
            event("SENSOR_CARGO", data = EventData(cargoLoaded = null, distance = 30, volumeFullPercentage = 10.4, floorFullPercentage = null)) to
                listOf("Cargo update", R.drawable.ic_event_cargo, "Unloaded (distance 30) | Volume: 10%", battery),
            event("EXT_PWR_OFF") to listOf("External power disconnected", R.drawable.ic_event_power, battery, ""),
            event("CFG_RESP") to listOf("Configuration response", R.drawable.ic_event_config_response, battery, ""),
            event("GEOFENCE_IN") to listOf("GEOFENCE_IN", R.drawable.ic_event_default, battery, "")
        ).forEach { (event, expected) ->
            val model = EventFormatter.buildDisplayModel(event, context)
            // Types with a line of their own move the battery line to second place; EXT_PWR_OFF,
            // CFG_RESP and an unknown type keep it first with an empty second line, and an unknown
            // type shows its raw name with the default icon.
            assertEquals(expected, listOf(EventFormatter.getEventDescription(event, context), EventFormatter.getEventIcon(event, context),
                model.primaryInfoToDisplay.toString(), model.secondaryInfoToDisplay.toString()))
            // With only line1 and city set, each part is followed by ", ", leaving a trailing
            // comma and space.
            assertEquals("9 Test Lane, Dover, ", model.address.toString())
        }
        // A location without an address shows "--".
        assertEquals("--", EventFormatter.buildDisplayModel(Event(type = "AUTO_LOC", location = Location(address = null)), context).address.toString())
    }
}
