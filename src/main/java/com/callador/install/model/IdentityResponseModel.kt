package com.callador.install.model

import android.os.Parcel
import android.os.Parcelable

open class IdentityResponseModel() : Parcelable {
	var user: userModel = userModel()
	var account: AccountModel = AccountModel()

	companion object CREATOR : Parcelable.Creator<IdentityResponseModel?> {
		override fun createFromParcel(parcel: Parcel): IdentityResponseModel? {
			// Only a presence flag is read. Nonzero gives a fresh default instance, and zero gives
			// null.
			return if (parcel.readInt() != 0) {
				return IdentityResponseModel()
			} else
				null
		}

		override fun newArray(size: Int): Array<IdentityResponseModel?> {
			return arrayOfNulls(size)
		}
	}

	override fun describeContents(): Int = 0
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		// Only the flag 1 is written, so user and account are not written to the parcel.
		parcel.writeInt(1)
	}
}
