/*
 * Pairs a lease holder with a string and stores both in an Android Parcel: first the holder's
 * three strings, then trackableByLeaseHolder.
 */
package com.callador.install.model

import android.os.Parcel
import android.os.Parcelable

data class Lease(
    val leaseHolder: LeaseHolder = LeaseHolder(),
    val trackableByLeaseHolder: String = ""
) : Parcelable {
    constructor(parcel: Parcel) : this(
        LeaseHolder(parcel),
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The holder is written inline with no type tag or null marker, so the parcel constructor
        // must read it back first with LeaseHolder(parcel).
        leaseHolder.writeToParcel(parcel, 0)
        parcel.writeString(trackableByLeaseHolder)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Lease> {
        override fun createFromParcel(parcel: Parcel): Lease {
            return Lease(parcel)
        }

        override fun newArray(size: Int): Array<Lease?> {
            return arrayOfNulls(size)
        }
    }
}
