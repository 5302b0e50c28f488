/*
 * Pairs a nullable device id with a nullable id and makes the pair Parcelable, so it can be put
 * into Android bundles and intents.
 */
package com.callador.install.installations.ati.model

import android.os.Parcel
import android.os.Parcelable

data class InstrumentationRef(
    val deviceId: String? = null,
    val id: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(deviceId)
        parcel.writeString(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<InstrumentationRef> {
        /**
         * Reads the two strings in the same order writeToParcel wrote them, deviceId first;
         * reordering either side would swap the two values.
         */
        override fun createFromParcel(parcel: Parcel): InstrumentationRef {
            return InstrumentationRef(
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<InstrumentationRef?> {
            return arrayOfNulls(size)
        }
    }
}
