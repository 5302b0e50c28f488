package com.callador.install.model

import android.os.Parcel
import android.os.Parcelable

class userModel : Parcelable {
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
     * Writes only the marker 1, which createFromParcel reads to choose between null and a new
     * instance.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<userModel> = object : Parcelable.Creator<userModel> {
            // A marker of 0 yields null; any other value yields a userModel with default field
            // values.
            override fun createFromParcel(source: Parcel): userModel?  = when (source.readInt()) {
                0      -> null
                else -> userModel()
            }


            override fun newArray(size: Int): Array<userModel?> = arrayOfNulls(size)
        }
    }
}
