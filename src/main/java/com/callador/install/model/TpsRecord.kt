/*
 * Carries one tire sensor's readings and alerts, turns its position number into a localized label
 * with axle number and pressure, and copies itself through a Parcel. The creator reads values by
 * position straight into the constructor, so writeToParcel and createFromParcel must keep the same
 * field order; booleans travel as 1/0 ints.
 */
package com.callador.install.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.callador.atiinstall.R
import java.text.DecimalFormat

data class TpsRecord(val fastLeakageAlert: Boolean = false,
                     val highTirePressureAlert: Boolean = false,
                     val inflateAlert: Boolean = false,
                     val lowSensorBatteryAlert: Boolean = false,
                     val lowTirePressureAlert: Boolean = false,
                     val noDataForMoreThan60MinuteAlert: Boolean = false,
                     val position: Int = 0,
                     val pressure: Double = 0.0,
                     val sensorId: String? = null,
                     val temperature: Double = 0.0,
                     val tireTemperatureAlert: Boolean = false,
                     val voltage: Double = 0.0): Parcelable {


    fun getFormattedTirePosition(context: Context): String? {
        // Position 0, the default, means no position, so no label is produced.
        if (position == 0) return null

        // Pressure keeps at most one decimal, so 31.26 becomes "31.3" and 32.0 becomes "32".
        val tirePressureString = DecimalFormat("#.#").format(pressure)
        var tireIndex: Int
        var tireLocation: String
        // indexLocation is read only in the branch for positions of 32 and below, where it is 2.
        val indexLocation = if (position > 32) {
            4
        } else {
            2

        }
        val leftTire: Boolean
        val firstTire: Boolean
        if(position > 32) {
            // Positions above 32 wrap around in groups of 32, four tires per axle
            val trailerTirePosition = (position - 1) % 32 + 1
            val axlePosition = trailerTirePosition % 4
            tireIndex = if (axlePosition == 0) {
                trailerTirePosition / 4
            } else {
                trailerTirePosition / 4 + 1
            }
            leftTire = axlePosition > 2 || axlePosition == 0
            firstTire = axlePosition > 1
        } else {
            // Traced values: positions 1 and 2 fall on axle 1 (right outer, then left outer); 3 is
            // axle 2 right outer; 4, 5 and 6 are axle 2 right inner, left inner and left outer; 7
            // starts axle 3 as right outer.
            tireIndex = if (position % 4 <= indexLocation) {
                position / 4 + 1
            } else {
                position / 4 + 2
            }

            if(tireIndex == 1) {
                // The first axle only has outer tires
                leftTire = position % indexLocation == 0
                firstTire = false
            } else {
                leftTire = position % 4 in 1..2
                firstTire = position % 4 <= 1
            }
        }

        tireLocation  = if(leftTire) {
            if(firstTire)  context.getString(R.string.lbl_left_inner) else context.getString(R.string.lbl_left_outer)
        } else {
            if(firstTire)  context.getString(R.string.lbl_right_inner) else context.getString(R.string.lbl_right_outer)
        }

        // The chosen string resource is used as a format pattern and receives the axle number and
        // the pressure text as its two arguments.
        return String.format(tireLocation, tireIndex.toString(), tirePressureString)
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (fastLeakageAlert) 1 else 0)
        parcel.writeInt(if (highTirePressureAlert) 1 else 0)
        parcel.writeInt(if (inflateAlert) 1 else 0)
        parcel.writeInt(if (lowSensorBatteryAlert) 1 else 0)
        parcel.writeInt(if (lowTirePressureAlert) 1 else 0)
        parcel.writeInt(if (noDataForMoreThan60MinuteAlert) 1 else 0)
        parcel.writeInt(position)
        parcel.writeDouble(pressure)
        parcel.writeString(sensorId)
        parcel.writeDouble(temperature)
        parcel.writeInt(if (tireTemperatureAlert) 1 else 0)
        parcel.writeDouble(voltage)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TpsRecord> {
        /**
         * Values are read by position, so their order must match writeToParcel exactly. A mismatch
         * would silently shift values between fields.
         */
        override fun createFromParcel(parcel: Parcel): TpsRecord {
            return TpsRecord(
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readDouble(),
                parcel.readString(),
                parcel.readDouble(),
                parcel.readInt() != 0,
                parcel.readDouble())
        }

        override fun newArray(size: Int): Array<TpsRecord?> {
            return arrayOfNulls(size)
        }
    }
}
