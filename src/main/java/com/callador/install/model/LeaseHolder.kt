/*
 * Holds a customer number, id and name as non-null strings and copies them to and from a Parcel in
 * that fixed order.
 */
package com.callador.install.model

import android.os.Parcel
import android.os.Parcelable

data class LeaseHolder(
    val customerNumber: String = "",
    val id: String = "",
    val name : String = "") : Parcelable {
    /**
     * Reads the strings back in the order writeToParcel writes them, and the !! throws if a slot
     * holds null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(customerNumber)
        parcel.writeString(id)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LeaseHolder> {
        override fun createFromParcel(parcel: Parcel): LeaseHolder {
            return LeaseHolder(parcel)
        }

        override fun newArray(size: Int): Array<LeaseHolder?> {
            return arrayOfNulls(size)
        }
    }
}
