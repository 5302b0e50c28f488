/*
 * Carries a device's id, serial number and sku, and passes them through an Android Parcel as three
 * strings.
 */
package com.callador.install.model

import android.os.Parcel
import android.os.Parcelable

data class Device(val id: String = "",
                  val serialNumber: String = "",
                  val sku: String = "") : Parcelable {

    companion object CREATOR : Parcelable.Creator<Device> {
        /**
         * Reads the strings in the order writeToParcel writes them; a null string makes the !!
         * throw.
         */
        override fun createFromParcel(parcel: Parcel): Device =
                Device(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)

        override fun newArray(size: Int): Array<Device?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(id)
            writeString(serialNumber)
            writeString(sku)
        }
    }

}
