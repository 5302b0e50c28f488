/*
 * Holds nine optional, mutable display and inventory strings for an item. It flattens them into a
 * Parcel as nine strings in a row, and the parcel constructor reads them back in the same order.
 */
package com.callador.install.installations.ati.model

import android.os.Parcel
import android.os.Parcelable

data class Attributes(
        var notes: String? = null,
        var color: String? = null,
        var fancyColorName: String? = null,
        var rgbColor: String? = null,
        var trim: String? = null,
        var icon: String? = null,

        var inventoryDate: String? = null,
        var stockNumber: String? = null,

        var imageUrl: String? = null
) : Parcelable {

        /**
         * The nine reads map by position onto the primary constructor's parameters in declaration
         * order, so notes is read first and imageUrl last. A new field needs a read here and a
         * write below at the same position.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
        )

        /**
         * A null property is written as a null string and is read back as null.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(notes)
                parcel.writeString(color)
                parcel.writeString(fancyColorName)
                parcel.writeString(rgbColor)
                parcel.writeString(trim)
                parcel.writeString(icon)
                parcel.writeString(inventoryDate)
                parcel.writeString(stockNumber)
                parcel.writeString(imageUrl)
        }

        override fun describeContents(): Int {
                return 0
        }

        companion object CREATOR : Parcelable.Creator<Attributes> {
                override fun createFromParcel(parcel: Parcel): Attributes {
                        return Attributes(parcel)
                }

                override fun newArray(size: Int): Array<Attributes?> {
                        return arrayOfNulls(size)
                }
        }
}
