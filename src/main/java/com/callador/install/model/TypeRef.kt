/*
 * Carries five optional strings describing a type reference across Android Parcel boundaries. The
 * Parcel constructor and writeToParcel must handle the fields in the same order.
 */
package com.callador.install.model

import android.os.Parcel
import android.os.Parcelable

data class TypeRef(
        val code: String? = null,
        val equipmentType: String? = null,
        val highStateLabel: String? = null,
        val lowStateLabel: String? = null,
        val signalAssignment: String? = null): Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them. Reordering either side shifts
     * values into the wrong properties.
     */
    constructor(source: Parcel) : this(

            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(code)
        dest.writeString(equipmentType)
        dest.writeString(highStateLabel)
        dest.writeString(lowStateLabel)
        dest.writeString(signalAssignment)
    }

    companion object {
        /**
         * Exposes CREATOR as a static field so the framework can find it when unparceling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<TypeRef> = object : Parcelable.Creator<TypeRef> {
            override fun createFromParcel(source: Parcel): TypeRef = TypeRef(source)
            override fun newArray(size: Int): Array<TypeRef?> = arrayOfNulls(size)
        }
    }
}
