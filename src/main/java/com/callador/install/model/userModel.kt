/*
 * Holds a user's profile as mutable strings plus a nested SPAddressModel and carries it through a
 * Parcel. The write order (ten strings, then the address) fixes the read order in CREATOR, so
 * adding or moving a field means changing both sides together.
 */
package com.callador.install.model

import android.os.Parcel
import android.os.Parcelable

class userModel : Parcelable {
    /**
     * Every field defaults to an empty string, so a new instance has no nulls before it is filled
     * in.
     */
    var id: String =""
    var username: String =""
    var firstName:String =""
    var lastName: String =""
    var dateCreated: String =""
    var lastUpdated:String =""
    var createdBy: String =""
    var updatedBy: String =""
    var email:String =""
    var phone:String =""
    var address= SPAddressModel()

    override fun describeContents()  = 0

    /**
     * Writes the marker 1, which createFromParcel reads to choose between null and an instance,
     * then the fields in declaration order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(1)
        listOf(id, username, firstName, lastName, dateCreated, lastUpdated, createdBy, updatedBy, email,
            phone).forEach(::writeString)
        writeParcelable(address, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<userModel> = object : Parcelable.Creator<userModel> {
            // A marker of 0 yields null; any other value is followed by the fields.
            override fun createFromParcel(source: Parcel): userModel?  = when (source.readInt()) {
                0      -> null
                else -> userModel().apply {
                    // Null strings from the parcel become empty strings, so every field stays
                    // non-null.
                    id = source.readString() ?: ""
                    username = source.readString() ?: ""
                    firstName = source.readString() ?: ""
                    lastName = source.readString() ?: ""
                    dateCreated = source.readString() ?: ""
                    lastUpdated = source.readString() ?: ""
                    createdBy = source.readString() ?: ""
                    updatedBy = source.readString() ?: ""
                    email = source.readString() ?: ""
                    phone = source.readString() ?: ""
                    // The address is read with SPAddressModel's class loader, and a null result
                    // falls back to a fresh SPAddressModel.
                    address = source.readParcelable(SPAddressModel::class.java.classLoader) ?: SPAddressModel()
                }
            }


            override fun newArray(size: Int): Array<userModel?> = arrayOfNulls(size)
        }
    }
}
