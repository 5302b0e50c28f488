/*
 * Carries a reference to an attribute definition across Android parcels. The parcel constructor
 * and writeToParcel handle the same five fields in the same order, and CREATOR is the entry point
 * the platform uses to rebuild instances from a Parcel.
 */
package com.callador.install.installations.ati.model

import android.os.Parcel
import android.os.Parcelable

data class AttributeDefinitionRef(
        val code: String? = null,
        val displayOrder: Int = 0,
        val id: String? = null,
        val name: String? = null,
        val type: String? = null
) : Parcelable {

        /**
         * Reads the fields in exactly the order writeToParcel writes them. Reordering only one
         * side would shift each later value into the wrong property.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(code)
                parcel.writeInt(displayOrder)
                parcel.writeString(id)
                parcel.writeString(name)
                parcel.writeString(type)
        }

        override fun describeContents(): Int {
                return 0
        }

        companion object CREATOR : Parcelable.Creator<AttributeDefinitionRef> {
                override fun createFromParcel(parcel: Parcel): AttributeDefinitionRef {
                        return AttributeDefinitionRef(parcel)
                }

                override fun newArray(size: Int): Array<AttributeDefinitionRef?> {
                        return arrayOfNulls(size)
                }
        }
}
