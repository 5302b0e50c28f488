/*
 * Carries an account's descriptive fields as non-null strings and lets it travel between Android
 * components as a Parcelable. writeToParcel and CREATOR.createFromParcel form a matched pair: the
 * writer emits an int marker followed by twelve strings, and the reader consumes them in the same
 * sequence. Each field defaults to an empty string, so a fresh instance never holds null.
 */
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

	// A presence marker, then the fields in declaration order.
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeInt(1)
		listOf(createdBy, dateCreated, description, id, lastUpdated, loginEnabled, name, status, type,
			updatedBy, brandCode, brandName).forEach(parcel::writeString)
	}

	companion object CREATOR : Parcelable.Creator<AccountModel> {

		override fun createFromParcel(parcel: Parcel): AccountModel? {
			// A non-zero marker is followed by the fields, and zero yields null.
			return if (parcel.readInt() != 0) AccountModel().apply {
				// Reads must follow the write order exactly, since a Parcel has no field names; a
				// null string falls back to an empty one to keep the fields non-null.
				createdBy = parcel.readString() ?: ""
				dateCreated = parcel.readString() ?: ""
				description = parcel.readString() ?: ""
				id = parcel.readString() ?: ""
				lastUpdated = parcel.readString() ?: ""
				loginEnabled = parcel.readString() ?: ""
				name = parcel.readString() ?: ""
				status = parcel.readString() ?: ""
				type = parcel.readString() ?: ""
				updatedBy = parcel.readString() ?: ""
				brandCode = parcel.readString() ?: ""
				brandName = parcel.readString() ?: ""
			} else null
		}

		override fun newArray(size: Int): kotlin.Array<AccountModel?> {
			return arrayOfNulls(size)
		}
	}
}
