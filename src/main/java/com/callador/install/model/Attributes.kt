/*
 * Holds three optional string attributes and parcels them in the same order they are read. Nulls
 * pass through unchanged, because the creator keeps whatever readString returns.
 */
package com.callador.install.model

import android.os.Parcel
import android.os.Parcelable

class Attributes(
	var additionalProp1: String? = null, var additionalProp2: String? = null, var additionalProp3: String? = null
) : Parcelable {

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(additionalProp1)
		parcel.writeString(additionalProp2)
		parcel.writeString(additionalProp3)
	}

	companion object CREATOR : Parcelable.Creator<Attributes> {

		override fun createFromParcel(parcel: Parcel): Attributes {
			// Kotlin evaluates arguments left to right, so each read fills the slot that was
			// written in that position.
			return Attributes(parcel.readString(), parcel.readString(), parcel.readString())
		}

		override fun newArray(size: Int): Array<Attributes?> {
			return arrayOfNulls(size)
		}
	}
}
