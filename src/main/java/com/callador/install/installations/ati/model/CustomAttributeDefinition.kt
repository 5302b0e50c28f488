/*
 * Pairs an optional AttributeDefinitionRef with an id and a value, and parcels them by nesting the
 * reference's own parcel form inside this one.
 */
package com.callador.install.installations.ati.model

import android.os.Parcel
import android.os.Parcelable

data class CustomAttributeDefinition(
        val attributeDefinitionRef: AttributeDefinitionRef? = null,
        val id: String? = null,
        val value: String? = null
) : Parcelable {
        // A leading int flag marks whether the nested reference is present.
        constructor(parcel: Parcel) : this(
                if (parcel.readInt() != 0) AttributeDefinitionRef.CREATOR.createFromParcel(parcel) else null,
                parcel.readString(),
                parcel.readString()
        )

        /**
         * Writes 1 and then the reference's fields when the reference exists, or only 0 when it is
         * null. The constructor reads that flag first, so id and value always come after it.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
                val ref = attributeDefinitionRef
                if (ref != null) {
                        parcel.writeInt(1)
                        // Delegates to AttributeDefinitionRef.writeToParcel, so the reference's
                        // five fields sit inline here and match the CREATOR.createFromParcel call
                        // that reads them back.
                        ref.writeToParcel(parcel, 0)
                } else {
                        parcel.writeInt(0)
                }
                parcel.writeString(id)
                parcel.writeString(value)
        }

        override fun describeContents(): Int {
                return 0
        }

        companion object CREATOR : Parcelable.Creator<CustomAttributeDefinition> {
                override fun createFromParcel(parcel: Parcel): CustomAttributeDefinition {
                        return CustomAttributeDefinition(parcel)
                }

                override fun newArray(size: Int): Array<CustomAttributeDefinition?> {
                        return arrayOfNulls(size)
                }
        }
}
