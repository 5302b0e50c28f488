/*
 * Holds a postal address as five optional strings. It stores them in a Parcel in a fixed order and
 * joins the non-null ones into one line of text.
 */
package com.callador.install.model

import android.os.Parcel
import android.os.Parcelable

class SPAddressModel() : Parcelable {

    var line1: String? = null
    var line2: String? = null
    var city: String? = null
    var stateOrProvince: String? = null
    var postalCode: String? = null

    /**
     * Reads the fields in the same order writeToParcel writes them, so a field written as null
     * comes back as null.
     */
    constructor(parcel: Parcel) : this() {
        line1 = parcel.readString()
        line2 = parcel.readString()
        city = parcel.readString()
        stateOrProvince = parcel.readString()
        postalCode = parcel.readString()
    }

    /**
     * Appends each non-null field with one space after it, so the result ends in a space and
     * all-null fields give an empty string. For example, line1 "1 Main St" and city "Springfield"
     * with the rest null give "1 Main St Springfield ".
     */
    override fun toString(): String {
        val builder = StringBuilder()
        if (line1 != null) {
            builder.append(line1 + " ")
        }
        if (line2 != null) {
            builder.append(line2 + " ")
        }
        if (city != null) {
            builder.append(city + " ")
        }
        if (stateOrProvince != null) {
            builder.append(stateOrProvince + " ")
        }

        if (postalCode != null) {
            builder.append(postalCode + " ")
        }

        return builder.toString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(line1)
        parcel.writeString(line2)
        parcel.writeString(city)
        parcel.writeString(stateOrProvince)
        parcel.writeString(postalCode)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SPAddressModel> {
        override fun createFromParcel(parcel: Parcel): SPAddressModel {
            return SPAddressModel(parcel)
        }

        override fun newArray(size: Int): Array<SPAddressModel?> {
            return arrayOfNulls(size)
        }
    }
}
