/*
 * Holds a list of Content entries along with count and total, reading the list from a JSON "data"
 * key through Gson. It also moves between Android components as a Parcel. writeToParcel and
 * createFromParcel must keep the same field order: list size, each entry, count, total.
 */
package com.callador.install.model.fleet

import android.os.Parcel
import android.os.Parcelable

import com.callador.install.model.base.BaseEvent

import com.google.gson.annotations.SerializedName

data class FleetAssetInfoModel(
    @SerializedName("data")
    val content: ArrayList<Content> = arrayListOf(),
    var count: Int = 0,
    var total: Int = 0
): BaseEvent(), Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The size is written first so createFromParcel knows how many entries to read before it
        // reaches count and total.
        parcel.writeInt(content.size)
        content.forEach {
            it.writeToParcel(parcel, 0)
        }
        parcel.writeInt(count)
        parcel.writeInt(total)
    }

    companion object CREATOR : Parcelable.Creator<FleetAssetInfoModel> {
        override fun createFromParcel(parcel: Parcel): FleetAssetInfoModel {
            val size = parcel.readInt()
            val list = ArrayList<Content>(size)
            var count = size
            // The loop reads exactly size entries, so with a size of 0 it is skipped and the list
            // stays empty.
            while (count != 0) {
                list.add(Content.CREATOR.createFromParcel(parcel))
                count--
            }
            val countVal = parcel.readInt()
            val total = parcel.readInt()
            return FleetAssetInfoModel(list, countVal, total)
        }

        override fun newArray(size: Int): Array<FleetAssetInfoModel?> {
            return arrayOfNulls(size)
        }
    }
}
