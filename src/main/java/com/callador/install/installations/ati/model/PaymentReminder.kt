/*
 * Immutable enabled flag plus a nullable last-modified string, made Parcelable for passing between
 * Android components.
 */
package com.callador.install.installations.ati.model

import android.os.Parcel
import android.os.Parcelable

data class PaymentReminder(
    @get:JvmName("isEnabled")
    val isEnabled: Boolean = false,
    val lastModified: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The flag is stored as an int, 1 for true and 0 for false. It must be written before the
        // string, because createFromParcel reads it first.
        parcel.writeInt(if (isEnabled) 1 else 0)
        parcel.writeString(lastModified)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PaymentReminder> {
        override fun createFromParcel(parcel: Parcel): PaymentReminder {
            return PaymentReminder(
                parcel.readInt() != 0,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<PaymentReminder?> {
            return arrayOfNulls(size)
        }
    }
}
