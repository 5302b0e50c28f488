/*
 * Pairs an optional sensor name with an optional temperature and puts an int flag before the
 * temperature in the Parcel, so a null temperature stays null after reading.
 */
package com.callador.install.model

import android.os.Parcel
import android.os.Parcelable

data class SensorTemperature(val sensor: String? = null,
                             val temperature: Double? = 0.0) : Parcelable {
    /**
     * A flag of 0 means no temperature, and any other flag means a double follows.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readDouble())

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(sensor)
        // Writes only 0 for null, or 1 and then the double, to match the constructor's check.
        if (temperature == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(temperature)
        }
    }

    companion object CREATOR : Parcelable.Creator<SensorTemperature> {
        override fun createFromParcel(parcel: Parcel): SensorTemperature {
            return SensorTemperature(parcel)
        }

        override fun newArray(size: Int): Array<SensorTemperature?> {
            return arrayOfNulls(size)
        }
    }
}
