/*
 * Bundles a default user and account and passes both through an Android Parcel behind a presence
 * flag.
 */
package com.callador.install.model

import android.os.Parcel
import android.os.Parcelable

open class IdentityResponseModel() : Parcelable {
	var user: userModel = userModel()
	var account: AccountModel = AccountModel()

	companion object CREATOR : Parcelable.Creator<IdentityResponseModel?> {
		override fun createFromParcel(parcel: Parcel): IdentityResponseModel? {
			// A presence flag, then the user and the account. Zero gives null.
			return if (parcel.readInt() != 0) {
				// Reads user then account to match writeToParcel's order; a null from either
				// creator becomes a fresh default.
				return IdentityResponseModel().apply {
					user = userModel.CREATOR.createFromParcel(parcel) ?: userModel()
					account = AccountModel.createFromParcel(parcel) ?: AccountModel()
				}
			} else
				null
		}

		override fun newArray(size: Int): Array<IdentityResponseModel?> {
			return arrayOfNulls(size)
		}
	}

	override fun describeContents(): Int = 0
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		// Always writes 1, so reading this object's own output never yields null.
		parcel.writeInt(1)
		user.writeToParcel(parcel, flags)
		account.writeToParcel(parcel, flags)
	}
}
