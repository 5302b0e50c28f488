/*
 * Holds six segment-wide alert flags and an optional list of per-tire records, and copies them
 * through Android Parcels. Writing and reading must use the same order: six booleans as 1/0 ints,
 * then a presence flag, then the record count, then each TpsRecord. Each record is written inline
 * by its own writeToParcel and read back by TpsRecord.createFromParcel. getFormattedTirePosition
 * builds a display string by asking each record for its own label.
 */
package com.callador.install.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

data class TpmsSegment(
    val fastLeakageAlert: Boolean,
    val inflateAlert: Boolean,
    val lowSensorBatteryAlert: Boolean,
    val noDataForMoreThan60MinuteAlert: Boolean,
    val tirePressureAlert: Boolean,
    val tireTemperatureAlert: Boolean,
    val tpsRecords: ArrayList<TpsRecord>? = null
) : Parcelable {

    /**
     * Returns null only when the list is null or empty. Records whose own label is null (position
     * 0) are skipped, so a list holding only such records yields an empty string rather than null.
     */
    fun getFormattedTirePosition(context: Context): String? {
        if (tpsRecords == null || tpsRecords.isEmpty()) return null

        val tirePositions = ArrayList<String>()
        tpsRecords.forEach { record ->
            val formattedTirePosition = record.getFormattedTirePosition(context)
            formattedTirePosition?.let {
                tirePositions.add(it)
            }
        }
        // Labels are joined in list order, so two labelled records A and B give "A | B".
        return TextUtils.join(" | ", tirePositions)
    }



    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (fastLeakageAlert) 1 else 0)
        parcel.writeInt(if (inflateAlert) 1 else 0)
        parcel.writeInt(if (lowSensorBatteryAlert) 1 else 0)
        parcel.writeInt(if (noDataForMoreThan60MinuteAlert) 1 else 0)
        parcel.writeInt(if (tirePressureAlert) 1 else 0)
        parcel.writeInt(if (tireTemperatureAlert) 1 else 0)
        // The leading 1/0 flag keeps a null list apart from an empty one. An empty list is written
        // as 1 followed by size 0 and reads back as an empty list, not null.
        if(tpsRecords != null) {
            parcel.writeInt(1)
            parcel.writeInt(tpsRecords.size)
            tpsRecords.forEach {
                it.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TpmsSegment> {
        override fun createFromParcel(parcel: Parcel): TpmsSegment {
            val fastLeakageAlert = parcel.readInt() != 0
            val inflateAlert = parcel.readInt() != 0
            val lowSensorBatteryAlert = parcel.readInt() != 0
            val noDataForMoreThan60MinuteAlert = parcel.readInt() != 0
            val tirePressureAlert = parcel.readInt() != 0
            val tireTemperatureAlert = parcel.readInt() != 0
            val recordExists = parcel.readInt() != 0
            val tpsRecords = if(recordExists) {
                val size = parcel.readInt()
                val tpsRecords = ArrayList<TpsRecord>(size)
                repeat(size) {
                    tpsRecords.add(TpsRecord.createFromParcel(parcel))
                }
                tpsRecords
            } else {
                null
            }
            return TpmsSegment(fastLeakageAlert,
                inflateAlert,
                lowSensorBatteryAlert,
                noDataForMoreThan60MinuteAlert,
                tirePressureAlert,
                tireTemperatureAlert,
                tpsRecords
            )
        }

        override fun newArray(size: Int): Array<TpmsSegment?> {
            return arrayOfNulls(size)
        }
    }
}
