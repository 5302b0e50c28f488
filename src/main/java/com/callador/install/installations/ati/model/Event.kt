/*
 * Holds one recorded event: location, type, a timestamp string and optional vehicle readings. It
 * can be cloned or passed through Android parcels. Identity rests solely on id, so equality and
 * hashing ignore every other field. writeToParcel and the Parcel constructor form one field order
 * that must stay in step. isWithinTimeDiff checks the date string against a given instant.
 */
package com.callador.install.installations.ati.model

import android.os.Parcel
import android.os.Parcelable
import com.callador.install.font.AppUtils
import com.callador.install.model.TemperatureSegment
import com.callador.install.model.TpmsSegment
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

data class Event(

        internal var id: String = AppUtils.generateUuid(),
        var location: Location = Location(),
        var type: String = "",
        var date: String? = null,
        var batteryVoltage: Double? = 0.0,
        var speed: String? = "0.0",
        var odometer: Double? = null,
        var internalBatteryVoltage: Double = 0.0,
        var eventData: EventData? = null,
        val distanceDriven: Double? = 0.0,
        val engineHours: Double? = 0.0,
        val heading: Double? = 0.0,
        val tpmsSegment: TpmsSegment? = null,
        val recordedEngineHours: Double? = 0.0,
        val temperatureSegment: TemperatureSegment? = null
) : Parcelable, Cloneable {

    /**
     * Object.clone gives a shallow copy with the same id, so the clone equals the original and
     * shares its location, eventData and segment objects.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    private var isAlertTypeVar: Boolean = false


    override fun equals(other: Any?): Boolean {

        if (this === other) {
            return true
        }

        if (other !is Event) {
            return false
        }

        // Sets and maps keyed by Event therefore keep at most one entry per id.
        return id == other.id
    }

    // Only id, as in equals.
    override fun hashCode(): Int = id.hashCode()


    /**
     * Reads fields in the exact order writeToParcel writes them. A nullable number or object is
     * read only when the presence int before it is non-zero. id, location and type are read as
     * non-null and throw if the parcel holds null there.
     */
    internal constructor(parcel: Parcel) : this(parcel.readString()!!,
            Location.CREATOR.createFromParcel(parcel)!!,
            parcel.readString()!!,
            parcel.readString(),
            parcel.run { if (readInt() != 0) readDouble() else null },
            parcel.readString(),
            parcel.run { if (readInt() != 0) readDouble() else null },
            parcel.readDouble(),
            parcel.run { if (readInt() != 0) EventData.CREATOR.createFromParcel(parcel) else null },
            parcel.run { if (readInt() != 0) readDouble() else null },
            parcel.run { if (readInt() != 0) readDouble() else null },
            parcel.run { if (readInt() != 0) readDouble() else null },
            parcel.run { if (readInt() != 0) TpmsSegment.CREATOR.createFromParcel(parcel) else null },
            parcel.run { if (readInt() != 0) readDouble() else null },
            parcel.run { if (readInt() != 0) TemperatureSegment.CREATOR.createFromParcel(parcel) else null }
    ) {
    }

    override fun toString(): String {
        return "Event(id=$id, location=$location, type=$type, date=$date, batteryVoltage=$batteryVoltage, speed=$speed, odometer=$odometer, internalBatteryVoltage=$internalBatteryVoltage, eventData=$eventData, distanceDriven=$distanceDriven, engineHours=$engineHours, heading=$heading, tpmsSegment=$tpmsSegment, recordedEngineHours=$recordedEngineHours, temperatureSegment=$temperatureSegment)"
    }


    /**
     * The result is true when the event's date is less than the given minutes before
     * timeToCheckWith. For example, a 10:00 event, a 10:04 check time and 5 minutes give 240000 <
     * 300000, so true. A date after the check time gives a negative gap and is also true.
     */
    fun isWithinTimeDiff(timeToCheckWith: Date, minutes: Int): Boolean {
        // Only timestamps ending in a literal +0000 parse, and they are read as UTC.
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS+0000", Locale.ENGLISH)
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        return try {
            // A null date becomes the text "null", which fails to parse, and any parse failure is
            // caught and returns false.
            val eventTime = sdf.parse(date.toString())
            ((timeToCheckWith.time) - (eventTime?.time ?: 0)) < (minutes * 60000L)
        } catch (e: Exception) {
            false
        }
    }


    /**
     * Each nullable double or object is written as int 1 followed by its value, or as int 0 alone.
     * For example, batteryVoltage 12.6 writes 1 then 12.6, and null writes 0. Strings need no flag
     * because writeString records null itself.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        // No presence flag is written here, because the constructor always reads a Location.
        location.writeToParcel(parcel, 0)
        parcel.writeString(type)
        parcel.writeString(date)
        parcel.run { if (batteryVoltage != null) {
            writeInt(1)
            writeDouble(batteryVoltage!!)
        } else {
            writeInt(0)
        }
        }
        parcel.writeString(speed)
        parcel.run { if (odometer != null) {
            writeInt(1)
            writeDouble(odometer!!)
        } else {
            writeInt(0)
        }
        }
        // This field is non-null, so it is written bare, matching the constructor's plain
        // readDouble.
        parcel.writeDouble(internalBatteryVoltage)
        parcel.run { if (eventData != null) {
            writeInt(1)
            eventData!!.writeToParcel(this, 0)
        } else {
            writeInt(0)
        }
        }
        parcel.run { if (distanceDriven != null) {
            writeInt(1)
            writeDouble(distanceDriven)
        } else {
            writeInt(0)
        }
        }
        parcel.run { if (engineHours != null) {
            writeInt(1)
            writeDouble(engineHours)
        } else {
            writeInt(0)
        }
        }
        parcel.run { if (heading != null) {
            writeInt(1)
            writeDouble(heading)
        } else {
            writeInt(0)
        }
        }
        parcel.run { if (tpmsSegment != null) {
            writeInt(1)
            tpmsSegment.writeToParcel(this, 0)
        } else {
            writeInt(0)
        }
        }
        parcel.run { if (recordedEngineHours != null) {
            writeInt(1)
            writeDouble(recordedEngineHours)
        } else {
            writeInt(0)
        }
        }

        parcel.run { if (temperatureSegment != null) {
            writeInt(1)
            temperatureSegment.writeToParcel(this, 0)
        } else {
            writeInt(0)
        }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Parcelable framework can find it, and it rebuilds events through the
     * Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<Event> {
        override fun createFromParcel(parcel: Parcel): Event {
            return Event(parcel)
        }

        override fun newArray(size: Int): Array<Event?> {
            return arrayOfNulls(size)
        }
    }
}
