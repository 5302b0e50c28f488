/*
 * Holds an optional code and name and copies them through a Parcel as two nullable strings, which
 * the creator reads back in the same order they are written.
 */
package com.callador.install.model

import android.os.Parcel
import android.os.Parcelable

class Type(val code: String? = null, val name: String? = null): Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Type> {
        override fun createFromParcel(parcel: Parcel): Type {
            return Type(
                parcel.readString(),
                parcel.readString())
        }

        override fun newArray(size: Int): Array<Type?> {
            return arrayOfNulls(size)
        }
    }
}
