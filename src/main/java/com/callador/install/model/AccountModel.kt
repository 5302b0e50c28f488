package com.callador.install.model

import android.os.Parcel
import android.os.Parcelable

open class AccountModel : Parcelable {

	var createdBy: String = ""
	var dateCreated: String = ""
	var description: String = ""
	var id: String = ""
	var lastUpdated: String = ""
	var loginEnabled: String = ""
	var name: String = ""
	var status: String = ""
	var type: String = ""
	var updatedBy: String = ""
	var brandCode: String = ""
	var brandName: String = ""

	override fun describeContents(): Int {
		return 0
	}

	// Only a presence marker is parcelled; the fields are not written.
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeInt(1)
	}

	companion object CREATOR : Parcelable.Creator<AccountModel> {

		override fun createFromParcel(parcel: Parcel): AccountModel? {
			// A non-zero marker yields a new instance with every field at its empty default, and
			// zero yields null.
			return if (parcel.readInt() != 0) AccountModel() else null
		}

		override fun newArray(size: Int): kotlin.Array<AccountModel?> {
			return arrayOfNulls(size)
		}
	}
}
