/*
 * Turns tracker event records into display text, icons, coloured battery readouts and filter lists
 * for an event viewer. Each event's type string is matched against the names of the nested enums,
 * so one type string drives the description, the icon and the layout of the display model.
 * buildDisplayModel is the main entry point: it fills the address and puts battery readings in the
 * primary line, or in the secondary line beneath an event-specific primary line. The filter
 * helpers link a category to its subtitle and to its list of type strings, and the object holds no
 * state between calls.
 */
package com.callador.install.event.display

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import com.callador.atiinstall.R
import com.callador.install.config.AppConfig
import com.callador.install.eventviewer.model.EventDisplayDataModel
import com.callador.install.font.AppUtils
import com.callador.install.installations.ati.model.Event
import java.text.DecimalFormat
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Stateless singleton, so callers can use every function from any place that has a Context.
 */
object EventFormatter {

    /**
     * Each category keeps a string resource id, so its title is resolved in the current locale
     * only when getTitle is called.
     */
    enum class EventCategory(private val displayId: Int) {
        EVENT_CATEGORY_POWER(R.string.power_event_title),
        EVENT_CATEGORY_MOVEMENT(R.string.movement_event_title),
        EVENT_CATEGORY_TAMPER(R.string.motion_event_title),
        EVENT_CATEGORY_CARGO(R.string.cargo_event_title),
        EVENT_CATEGORY_HEART_BEAT(R.string.heart_beat_event_title),
        EVENT_CATEGORY_INPUT(R.string.input_event_title),
        EVENT_CATEGORY_IGNITION(R.string.ignition_event_title);

        fun getTitle(context: Context): String = context.resources.getString(displayId)
    }

    /**
     * Event types arrive as plain strings and are compared with these constant names, so renaming
     * a constant changes which incoming events match.
     */
    enum class PowerEvent { EXT_PWR_ON, EXT_PWR_OFF, PWR_UP }
    enum class IgnitionEvent { IGN_ON, IGN_OFF }
    enum class MovementEvent { MOVE_PER, MOVE_START, MOVE_STOP }
    enum class MotionEvent { TAMPER, MOTION, UNAUTH_MOV }
    enum class CargoEvent { SENSOR_CARGO }
    enum class HeartBeatEvent { AUTO_LOC, SLEEP_ENTER, INT_BAT_PER, CFG_RESP }
    enum class BatteryEvent { INT_BAT_LOW, EXT_PWR_LOW }
    enum class InputEvent { PERIODIC_GPIO_1, SENSOR_TPMS, INPUT_HIGH, INPUT_LOW }
    enum class DrivingEvent { IDLE_PER, ACCEL, DECEL, NONE }

    /**
     * Matches any of the three PowerEvent names exactly, with case counted.
     */
    fun isPowerType(type: String) = type == PowerEvent.EXT_PWR_ON.name || type == PowerEvent.EXT_PWR_OFF.name || type == PowerEvent.PWR_UP.name

    /**
     * A null type matches nothing, so the result is false.
     */
    private fun isMovementType(type: String?) =
        type == MovementEvent.MOVE_PER.name || type == MovementEvent.MOVE_START.name || type == MovementEvent.MOVE_STOP.name

    fun isIgnitionType(type: String) = type == IgnitionEvent.IGN_ON.name || type == IgnitionEvent.IGN_OFF.name

    /**
     * Covers all three MotionEvent constants, which also fill the list for the TAMPER category.
     */
    private fun isMotionType(type: String?) =
        type == MotionEvent.MOTION.name || type == MotionEvent.UNAUTH_MOV.name || type == MotionEvent.TAMPER.name

    /**
     * CFG_RESP is left out, so getEventIcon has to test for it before it reaches this check.
     */
    private fun isHeartBeatType(type: String?) =
        type == HeartBeatEvent.AUTO_LOC.name || type == HeartBeatEvent.SLEEP_ENTER.name || type == HeartBeatEvent.INT_BAT_PER.name

    fun isCargoType(type: String) = type == CargoEvent.SENSOR_CARGO.name

    /**
     * Low-battery types have no EventCategory, so they show an icon but no filter list offers
     * them.
     */
    private fun isBatteryType(type: String?) = type == BatteryEvent.INT_BAT_LOW.name || type == BatteryEvent.EXT_PWR_LOW.name

    // The periodic GPIO event is reported under a display name rather than its enum name
    private fun getTypeName(type: InputEvent): String = if (type == InputEvent.PERIODIC_GPIO_1) "Periodic GPIO 1" else type.name

    /**
     * Each of these list builders returns a new mutable list in the enum's declaration order, so
     * callers can change it without touching the others.
     */
    fun getPowerTypes(): ArrayList<String> = ArrayList<String>().apply { PowerEvent.values().forEach { add(it.name) } }

    fun getMovementTypes(): ArrayList<String> = ArrayList<String>().apply { MovementEvent.values().forEach { add(it.name) } }

    fun getTamperTypes(): ArrayList<String> = ArrayList<String>().apply { MotionEvent.values().forEach { add(it.name) } }

    fun getCargoTypes(): ArrayList<String> = ArrayList<String>().apply { CargoEvent.values().forEach { add(it.name) } }

    fun getHeartBeatTypes(): ArrayList<String> = ArrayList<String>().apply { HeartBeatEvent.values().forEach { add(it.name) } }

    /**
     * Swaps in the display name for PERIODIC_GPIO_1, so this list holds the same string that
     * event.type carries for that event.
     */
    fun getInputTypes(): ArrayList<String> = ArrayList<String>().apply { InputEvent.values().forEach { add(getTypeName(it)) } }

    fun getIgnitionTypes(): ArrayList<String> = ArrayList<String>().apply { IgnitionEvent.values().forEach { add(it.name) } }

    /**
     * Order of choice is the custom label when it is non-empty, then "Input 1" or "Input 2" from
     * inputIndex, and otherwise "Input". For example, a blank label with inputIndex 3 gives
     * "Input".
     */
    private fun getInputLabel(event: Event): String {
        var text = "Input"
        // An empty label counts as missing, so the index fallback applies to it as well.
        if (!event.eventData?.inputStateLabel.isNullOrEmpty()) {
            text = event.eventData?.inputStateLabel.toString()
        } else {
            if (event.eventData?.inputIndex == 1) {
                text = "Input 1"
            } else if (event.eventData?.inputIndex == 2) {
                text = "Input 2"
            }
        }
        return text
    }

    /**
     * Picks an icon by whether the lowercased label contains certain localized words; a missing or
     * empty label gets the generic GPIO icon.
     */
    private fun getInputIconRes(event: Event, context: Context): Int {
        val iconResId = when {
            event.eventData?.inputStateLabel?.lowercase(Locale.getDefault()).isNullOrEmpty() -> {
                R.drawable.ic_event_gpio
            }

            // The door test comes first, so a label that holds both the door word and the fan word
            // gets the door icon.
            event.eventData?.inputStateLabel?.lowercase(Locale.getDefault())?.contains(context.getString(R.string.lbl_door)) ?: false -> {
                R.drawable.ic_event_door
            }

            // Any one of the fan, fridge or reefer words selects the fridge icon.
            event.eventData?.inputStateLabel?.lowercase(Locale.getDefault())?.contains(context.getString(R.string.lbl_fan)) ?: false || event.eventData?.inputStateLabel?.lowercase(Locale.getDefault())?.contains(context.getString(R.string.lbl_fridge)) ?: false
                    || event.eventData?.inputStateLabel?.lowercase(Locale.getDefault())?.contains(context.getString(R.string.lbl_reefer)) ?: false -> {
                R.drawable.ic_event_fridge
            }

            else -> {
                R.drawable.ic_event_gpio
            }
        }
        return iconResId
    }

    /**
     * Each branch matches one exact type string and returns its localized text, and an unknown
     * type is returned unchanged as its own description.
     */
    fun getEventDescription(event: Event, context: Context): String = when {
        event.type == PowerEvent.EXT_PWR_OFF.name -> context.resources.getString(R.string.lbl_power_disconnect)
        event.type == PowerEvent.EXT_PWR_ON.name -> context.resources.getString(R.string.lbl_power_connect)
        event.type == PowerEvent.PWR_UP.name -> context.resources.getString(R.string.lbl_power_up)
        event.type == MovementEvent.MOVE_PER.name -> context.resources.getString(R.string.lbl_movement)
        event.type == MovementEvent.MOVE_START.name -> context.resources.getString(R.string.lbl_movement_start)
        event.type == MovementEvent.MOVE_STOP.name -> context.resources.getString(R.string.lbl_movement_stop)
        event.type == MotionEvent.MOTION.name -> context.resources.getString(R.string.lbl_motion_detected)
        event.type == MotionEvent.TAMPER.name -> context.resources.getString(R.string.lbl_tamper)
        event.type == MotionEvent.UNAUTH_MOV.name -> context.resources.getString(R.string.lbl_unauth_movement)
        event.type == CargoEvent.SENSOR_CARGO.name -> context.resources.getString(R.string.lbl_cargo_update)
        event.type == HeartBeatEvent.AUTO_LOC.name -> context.resources.getString(R.string.lbl_auto_locate)
        event.type == HeartBeatEvent.CFG_RESP.name -> context.resources.getString(R.string.lbl_config_response)
        event.type == HeartBeatEvent.INT_BAT_PER.name -> context.resources.getString(R.string.lbl_backup_battery_heartbeat)
        event.type == HeartBeatEvent.SLEEP_ENTER.name -> context.resources.getString(R.string.lbl_sleep_on)
        event.type == BatteryEvent.INT_BAT_LOW.name -> context.resources.getString(R.string.lbl_low_internal_battery)
        event.type == BatteryEvent.EXT_PWR_LOW.name -> context.resources.getString(R.string.lbl_external_voltage_low)
        // Matches the display name "Periodic GPIO 1", not the enum name.
        event.type == getTypeName(InputEvent.PERIODIC_GPIO_1) -> context.resources.getString(R.string.lbl_periodic_gpio_1)
        event.type == InputEvent.SENSOR_TPMS.name -> context.resources.getString(R.string.lbl_tpms_alert)
        // Both input states share one description taken from the label or index; the high or low
        // state is shown separately by getInputStateText.
        event.type == InputEvent.INPUT_LOW.name || event.type == InputEvent.INPUT_HIGH.name -> getInputLabel(event)
        event.type == IgnitionEvent.IGN_OFF.name -> context.resources.getString(R.string.lbl_ignition_off)
        event.type == IgnitionEvent.IGN_ON.name -> context.resources.getString(R.string.lbl_ignition_on)
        event.type == DrivingEvent.IDLE_PER.name -> context.resources.getString(R.string.lbl_idle)
        event.type == DrivingEvent.ACCEL.name -> context.resources.getString(R.string.lbl_acceleration)
        event.type == DrivingEvent.DECEL.name -> context.resources.getString(R.string.lbl_deceleration)
        event.type == DrivingEvent.NONE.name -> context.resources.getString(R.string.lbl_generic_event)
        else -> event.type
    }

    /**
     * The exact-type checks must stay above the category helpers: CFG_RESP is in no helper, and
     * the input types need a label-based icon rather than a fixed one.
     */
    fun getEventIcon(event: Event, context: Context): Int = when {
        event.type == InputEvent.SENSOR_TPMS.name -> R.drawable.ic_event_tpms
        event.type == HeartBeatEvent.CFG_RESP.name -> R.drawable.ic_event_config_response
        event.type == InputEvent.INPUT_HIGH.name || event.type == InputEvent.INPUT_LOW.name -> getInputIconRes(event, context)
        // As in getEventDescription, this compares with the display name of the periodic GPIO
        // type.
        event.type == getTypeName(InputEvent.PERIODIC_GPIO_1) -> R.drawable.ic_event_fridge
        isCargoType(event.type) -> R.drawable.ic_event_cargo
        isPowerType(event.type) -> R.drawable.ic_event_power
        isMovementType(event.type) -> R.drawable.ic_event_movement
        isMotionType(event.type) -> R.drawable.ic_event_motion
        isHeartBeatType(event.type) -> R.drawable.ic_event_auto_locate
        isBatteryType(event.type) -> R.drawable.ic_event_battery
        // Driving events and any unknown type reach the default icon.
        isIgnitionType(event.type) -> R.drawable.ic_event_ignition
        else -> R.drawable.ic_event_default
    }

    /**
     * Returns a new model for each call: the address falls back to "--", and the event type
     * decides which lines are filled.
     */
    fun buildDisplayModel(event: Event, context: Context) = EventDisplayDataModel().apply {
        address = SpannableStringBuilder(event.location.address?.getAddressWithCommaSeparated() ?: "--")
        val type = event.type
        when {
            // For power, sleep and battery events the battery reading is the main information, so
            // the secondary line is not set.
            type == HeartBeatEvent.SLEEP_ENTER.name || type == HeartBeatEvent.INT_BAT_PER.name ||
                    type == BatteryEvent.INT_BAT_LOW.name || type == PowerEvent.EXT_PWR_OFF.name ||
                    type == PowerEvent.EXT_PWR_ON.name || type == BatteryEvent.EXT_PWR_LOW.name ->
                primaryInfoToDisplay = buildBatteryInfo(event, context)

            type == getTypeName(InputEvent.PERIODIC_GPIO_1) -> {
                // A missing first sensor reading, or a null conversion result, shows as 0.0 rather
                // than as "--". The Fahrenheit value is formatted by formatVoltage, so it also
                // gets one decimal place.
                val temp = AppUtils.celsiusToFahrenheit(event.temperatureSegment?.sensorTemperatures?.getOrNull(0)?.temperature) ?: 0.0
                primaryInfoToDisplay = SpannableStringBuilder(String.format(context.resources.getString(R.string.lbl_temperature), formatVoltage(temp)))
                secondaryInfoToDisplay = buildBatteryInfo(event, context)
            }

            type == InputEvent.INPUT_HIGH.name || type == InputEvent.INPUT_LOW.name -> {
                // When the input has a custom label this text is empty, because the label already
                // appears in the description.
                primaryInfoToDisplay = SpannableStringBuilder(getInputStateText(event, context))
                secondaryInfoToDisplay = buildBatteryInfo(event, context)
            }

            type == InputEvent.SENSOR_TPMS.name -> {
                primaryInfoToDisplay = SpannableStringBuilder(getTirePositionText(event, context))
                secondaryInfoToDisplay = buildBatteryInfo(event, context)
            }

            type == CargoEvent.SENSOR_CARGO.name -> {
                primaryInfoToDisplay = SpannableStringBuilder(buildCargoInfo(event, context))
                secondaryInfoToDisplay = buildBatteryInfo(event, context)
            }

            else -> {
                // Every other type, including driving events and unknown ones, shows only the
                // battery line.
                primaryInfoToDisplay = buildBatteryInfo(event, context)
            }
        }
    }

    /**
     * Builds "internal | external", and each half is coloured against its own threshold. A missing
     * voltage prints "--" and gets the red colour.
     */
    private fun buildBatteryInfo(event: Event, context: Context): SpannableStringBuilder {
        val spannable = SpannableStringBuilder()
        val intText = String.format(context.resources.getString(R.string.lbl_internal_battery), formatVoltage(event.internalBatteryVoltage))
        // The 5 passed here is the number of leading characters of the formatted text that keep
        // the neutral colour.
        spannable.append(colorizeVoltage(intText, context, true, event.internalBatteryVoltage, 5)).append(" | ")
        val extText = String.format(context.resources.getString(R.string.lbl_external_battery), formatVoltage(event.batteryVoltage))
        spannable.append(colorizeVoltage(extText, context, false, event.batteryVoltage, 5))
        return spannable
    }

    /**
     * Joins up to three parts with " | ", and any part whose value is null is skipped. A null
     * cargoLoaded counts as unloaded. roundToInt rounds ties upward, so a volume of 62.5 prints as
     * 63; a distance of null, volume 40.4 and floor null give only the volumetric part with 40.
     */
    private fun buildCargoInfo(event: Event, context: Context): String {
        val builder = StringBuilder()
        val loaded = event.eventData?.cargoLoaded ?: false
        if (loaded) {
            appendFormatted(builder, context.resources.getString(R.string.lbl_cargo_loaded), event.eventData?.distance?.toString())
        } else {
            appendFormatted(builder, context.resources.getString(R.string.lbl_cargo_unloaded), event.eventData?.distance?.toString())
        }
        appendFormatted(builder, context.resources.getString(R.string.lbl_volumetric_percentage), event.eventData?.volumeFullPercentage?.roundToInt()?.toString())
        appendFormatted(builder, context.resources.getString(R.string.lbl_floor_percentage), event.eventData?.floorFullPercentage?.roundToInt()?.toString())
        return builder.toString()
    }

    /**
     * Gives the localized high or low word only when there is no custom label; otherwise it
     * returns an empty string.
     */
    private fun getInputStateText(event: Event, context: Context): String {
        val builder = StringBuilder()
        val label = event.eventData?.inputStateLabel
        if (label.isNullOrEmpty()) {
            // Any type other than INPUT_HIGH is treated as low here.
            val isHigh = event.type == InputEvent.INPUT_HIGH.name
            builder.append(if (isHigh) context.getString(R.string.lbl_high) else context.getString(R.string.lbl_low))
        }
        return builder.toString()
    }

    /**
     * A null segment or an empty formatted position gives an empty string, so the primary line is
     * left blank.
     */
    private fun getTirePositionText(event: Event, context: Context) =
        SpannableString(event.tpmsSegment?.getFormattedTirePosition(context)?.takeUnless { it.isNullOrEmpty() } ?: "")

    /**
     * Each format string is expected to take one string argument; the separator goes in only when
     * there is text before it, so the output never starts with " | ".
     */
    private fun appendFormatted(builder: StringBuilder, format: String, value: String?) {
        if (!value.isNullOrEmpty()) {
            if (builder.isNotEmpty()) {
                builder.append(" | ")
            }
            builder.append(String.format(format, value))
        }
    }

    /**
     * Gives one decimal place, e.g. 12.34 becomes "12.3" and 4.0 becomes "4.0". DecimalFormat
     * rounds half-even, so 0.25 becomes "0.2". A missing value shows as "--".
     */
    private fun formatVoltage(value: Double?) = value?.let { DecimalFormat("0.0").format(it).toString() } ?: "--"

    // Colours the label part (first staticLen chars) neutrally and the value green above the threshold, red otherwise
    private fun colorizeVoltage(text: String, context: Context, isInternal: Boolean, voltage: Double?, staticLen: Int): SpannableString {
        val spannable = SpannableString(text)
        val externalThreshold = AppConfig.externalBatteryThresholdLevel
        // The internal and external readings use separate AppConfig thresholds, read again on each
        // call.
        val threshold = if (isInternal) AppConfig.batteryThresholdLevel else externalThreshold
        // The comparison is strict, so a reading equal to the threshold is red. With a threshold
        // of 3.5, a reading of 3.5 is red and 3.6 is green.
        val dynamicColor = if (voltage != null && voltage > threshold) {
            context.getColor(R.color.green_led)
        } else {
            context.getColor(R.color.red_led)
        }
        val staticColor = context.getColor(R.color.toolbar_sub_title)
        // Exclusive-exclusive spans do not grow when text is later inserted at their edges inside
        // the builder.
        spannable.setSpan(ForegroundColorSpan(staticColor), 0, staticLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(ForegroundColorSpan(dynamicColor), staticLen, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannable
    }

    /**
     * Looks up the category by its enum name and returns the localized title and subtitle; an
     * unrecognised name gives a pair of "--".
     */
    fun getCategoryInfo(filterType: String, context: Context): Pair<String, String> = when (filterType) {
        EventCategory.EVENT_CATEGORY_POWER.name -> Pair(EventCategory.EVENT_CATEGORY_POWER.getTitle(context), context.resources.getString(R.string.power_event_sub_title))
        EventCategory.EVENT_CATEGORY_MOVEMENT.name -> Pair(EventCategory.EVENT_CATEGORY_MOVEMENT.getTitle(context), context.resources.getString(R.string.movement_event_sub_title))
        EventCategory.EVENT_CATEGORY_TAMPER.name -> Pair(EventCategory.EVENT_CATEGORY_TAMPER.getTitle(context), context.resources.getString(R.string.motion_event_sub_title))
        EventCategory.EVENT_CATEGORY_CARGO.name -> Pair(EventCategory.EVENT_CATEGORY_CARGO.getTitle(context), context.resources.getString(R.string.cargo_event_sub_title))
        EventCategory.EVENT_CATEGORY_HEART_BEAT.name -> Pair(EventCategory.EVENT_CATEGORY_HEART_BEAT.getTitle(context), context.resources.getString(R.string.heart_beat_event_sub_title))
        EventCategory.EVENT_CATEGORY_INPUT.name -> Pair(EventCategory.EVENT_CATEGORY_INPUT.getTitle(context), context.resources.getString(R.string.input_event_sub_title))
        EventCategory.EVENT_CATEGORY_IGNITION.name -> Pair(EventCategory.EVENT_CATEGORY_IGNITION.getTitle(context), context.resources.getString(R.string.ignition_event_sub_title))
        else -> Pair("--", "--")
    }

    /**
     * Unlike getCategoryInfo, this matches the localized title, so callers must pass the text
     * shown to the user. Any other value gives a new empty list.
     */
    fun getTypesForCategory(filterType: String, context: Context): ArrayList<String> = when (filterType) {
        EventCategory.EVENT_CATEGORY_POWER.getTitle(context) -> getPowerTypes()
        EventCategory.EVENT_CATEGORY_MOVEMENT.getTitle(context) -> getMovementTypes()
        EventCategory.EVENT_CATEGORY_TAMPER.getTitle(context) -> getTamperTypes()
        EventCategory.EVENT_CATEGORY_CARGO.getTitle(context) -> getCargoTypes()
        EventCategory.EVENT_CATEGORY_HEART_BEAT.getTitle(context) -> getHeartBeatTypes()
        EventCategory.EVENT_CATEGORY_INPUT.getTitle(context) -> getInputTypes()
        EventCategory.EVENT_CATEGORY_IGNITION.getTitle(context) -> getIgnitionTypes()
        else -> ArrayList()
    }
}
