/*
 * Immutable enabled flag plus a nullable last-modified string, made Parcelable so it can travel in
 * Android bundles.
 */
package com.callador.install.installations.ati.model

import android.os.Parcel
import android.os.Parcelable

data class StarterInterrupt(
    @get:JvmName("isEnabled")
    val isEnabled: Boolean = false,
    val lastModified: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The boolean goes out as an int, 1 or 0, ahead of the string; createFromParcel relies on
        // this exact order.
        parcel.writeInt(if (isEnabled) 1 else 0)
        parcel.writeString(lastModified)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StarterInterrupt> {
        override fun createFromParcel(parcel: Parcel): StarterInterrupt {
            return StarterInterrupt(
                parcel.readInt() != 0,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<StarterInterrupt?> {
            return arrayOfNulls(size)
        }
    }
}
