/*
 * Describes one asset, including its nested group, attributes, device, lease and type records, and
 * flattens it into a Parcel field by field. The nested records write themselves into the same
 * parcel. The creator must therefore call their creators in exactly the writer's order, because
 * any mismatch would shift every later read.
 */
package com.callador.install.model

import android.os.Parcel
import android.os.Parcelable
import com.callador.install.model.base.BaseState

data class AssetContent(
    val active: Boolean = false,
    val assetGroup: AssetGroup = AssetGroup(),
    val attributes: Attributes = Attributes(),
    val device: Device = Device(),
    val id: String = "",
    val lease: Lease = Lease(),
    val type: Type = Type(),
    val make: String = "",
    val model: String = "",
    val name: String = "",
    val tags: List<String> = listOf(),
    val vin: String = "",
    val year: String = "",
) : BaseState(), Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The Boolean is stored as an int, 1 for true and 0 for false, and the reader treats any
        // non-zero value as true.
        parcel.writeInt(if (active) 1 else 0)
        assetGroup.writeToParcel(parcel, 0)
        attributes.writeToParcel(parcel, 0)
        device.writeToParcel(parcel, 0)
        parcel.writeString(id)
        lease.writeToParcel(parcel, 0)
        type.writeToParcel(parcel, 0)
        parcel.writeString(make)
        parcel.writeString(model)
        parcel.writeString(name)
        parcel.writeStringList(tags)
        parcel.writeString(vin)
        parcel.writeString(year)
    }

    companion object CREATOR : Parcelable.Creator<AssetContent> {
        override fun createFromParcel(parcel: Parcel) =
            AssetContent(
                parcel.readInt() != 0,
                AssetGroup.createFromParcel(parcel),
                Attributes.createFromParcel(parcel),
                Device.createFromParcel(parcel),
                parcel.readString()!!,
                Lease.createFromParcel(parcel),
                Type.createFromParcel(parcel),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.createStringArrayList()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )

        override fun newArray(size: Int): Array<AssetContent?> {
            return arrayOfNulls(size)
        }
    }
}
