/*
 * Carries a nullable x and y coordinate pair that can travel in a Parcel. Each coordinate is
 * written as a presence flag, followed by its value only when present. createFromParcel reads them
 * back in the same x-then-y order.
 */
package com.callador.install.model.fleet

import android.os.Parcel
import android.os.Parcelable

data class LastLocation(
    val x: Double ?= 0.0,
    val y: Double ?= 0.0
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null coordinate writes only the flag 0, so x = null and y = 2.5 leave 0, 1, 2.5 in the
        // parcel.
        x?.let {
            parcel.writeInt(1)
            parcel.writeDouble(it)
        } ?: parcel.writeInt(0)
        y?.let {
            parcel.writeInt(1)
            parcel.writeDouble(it)
        } ?: parcel.writeInt(0)
    }

    companion object CREATOR : Parcelable.Creator<LastLocation> {
        override fun createFromParcel(parcel: Parcel): LastLocation {
            return LastLocation(
                parcel.readInt().let {
                    // A zero flag means no double follows, so the next read is already y's flag.
                    if (it != 0) {
                        parcel.readDouble()
                    } else {
                        null
                    }
                },
                parcel.readInt().let {
                    if (it != 0) {
                        parcel.readDouble()
                    } else {
                        null
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<LastLocation?> {
            return arrayOfNulls(size)
        }
    }
}
