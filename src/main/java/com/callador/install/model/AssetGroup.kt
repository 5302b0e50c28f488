/*
 * Holds an asset group's id and name, both empty by default, and parcels them as two strings that
 * the creator reads back in the same order.
 */
package com.callador.install.model

import android.os.Parcel
import android.os.Parcelable

data class AssetGroup(val id: String = "", val name: String = "") : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<AssetGroup> {
        override fun createFromParcel(parcel: Parcel) =
            AssetGroup(parcel.readString()!!, parcel.readString()!!)

        override fun newArray(size: Int): Array<AssetGroup?> {
            return arrayOfNulls(size)
        }
    }
}
