package com.callador.install.installations.ati.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class Location(
    var lat: Double? = 0.0,
    var lng: Double? = 0.0,
    var address: Address? = Address()
) : Parcelable {

    /**
     * Each field is preceded by an int flag, 0 for null and 1 for present. For example, lat=null
     * and lng=2.5 write 0, then 1 and 2.5, before the address flag.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (lat == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(lat!!)
        }
        if (lng == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(lng!!)
        }
        if (address == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The Address is written inline without a class name, so the reader must call
            // Address.CREATOR directly.
            address!!.writeToParcel(parcel, 0)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Location> {
        /**
         * The reader consumes each flag and its value in the same order as writeToParcel; any
         * reordering shifts every later read.
         */
        override fun createFromParcel(parcel: Parcel): Location {
            return Location(
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readDouble()
                },
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readDouble()
                },
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcelableCreator<Address>().createFromParcel(parcel)
                },
            )
        }

        override fun newArray(size: Int): Array<Location?> {
            return arrayOfNulls(size)
        }
    }
}
