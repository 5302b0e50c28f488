/*
 * Wraps an optional list of sensor temperatures and stores it in a Parcel as a presence flag, a
 * count and then each element through SensorTemperature's own parcel methods.
 */
package com.callador.install.model

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

data class TemperatureSegment(val sensorTemperatures: ArrayList<SensorTemperature>? = null
) : Parcelable {
    // Elements are written back to back after the count, without per-element null flags
    constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else {
                // This count sets both the list's starting capacity and how many elements are
                // read, so a count of 0 gives an empty list.
                val size = parcel.readInt()
                ArrayList<SensorTemperature>(size).apply {
                    repeat(size) { add(SensorTemperature.createFromParcel(parcel)) }
                }
            }) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null list writes only 0, while an empty list writes 1 and then a count of 0, so the
        // two stay distinct after reading.
        if (sensorTemperatures == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(sensorTemperatures.size)
            sensorTemperatures.forEach { it.writeToParcel(parcel, 0) }
        }
    }

    companion object CREATOR : Parcelable.Creator<TemperatureSegment> {
        override fun createFromParcel(parcel: Parcel): TemperatureSegment {
            return TemperatureSegment(parcel)
        }

        override fun newArray(size: Int): Array<TemperatureSegment?> {
            return arrayOfNulls(size)
        }
    }
}
