/*
 * Holds a token and its scope as nullable strings and parcels them in that order. The companion
 * CREATOR passes each call to a fresh instance of the nested Creator.
 */
package com.callador.install.model

import android.os.Parcel
import android.os.Parcelable

open class UserToken(
    var token: String?,
    var scope: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(token)
        parcel.writeString(scope)
    }

    class Creator : Parcelable.Creator<UserToken> {
        override fun createFromParcel(parcel: Parcel): UserToken {
            // Reads token and then scope, matching writeToParcel; a null string that was written
            // reads back as null.
            return UserToken(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<UserToken?> {
            return arrayOfNulls(size)
        }
    }

    companion object CREATOR : Parcelable.Creator<UserToken> {
        override fun createFromParcel(parcel: Parcel): UserToken {
            return Creator().createFromParcel(parcel)
        }

        override fun newArray(size: Int): Array<UserToken?> {
            return Creator().newArray(size)
        }
    }

}
