/*
 * Holds four optional strings, such as fuel type and icon, and moves them through a Parcel. The
 * Parcel constructor reads them in exactly the order writeToParcel writes them.
 */
package com.callador.install.model.fleet

import android.os.Parcel
import android.os.Parcelable

data class Attributes(
        val fuelTankCapacity: String? = null,
        val fuelType: String? = null,
        val icon: String? = null,
        val labelColor: String? = null): Parcelable {
    /**
     * The field order here must match writeToParcel, or values land in the wrong properties.
     */
    constructor(source: Parcel) : this(

            source.readString(),
            source.readString(),
            source.readString(),
            source.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(fuelTankCapacity)
        dest.writeString(fuelType)
        dest.writeString(icon)
        dest.writeString(labelColor)
    }

    companion object {
        /**
         * The static field lets the framework locate CREATOR when unparceling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Attributes> = object : Parcelable.Creator<Attributes> {
            override fun createFromParcel(source: Parcel): Attributes = Attributes(source)
            override fun newArray(size: Int): Array<Attributes?> = arrayOfNulls(size)
        }
    }
}
