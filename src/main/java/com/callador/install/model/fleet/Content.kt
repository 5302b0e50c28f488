/*
 * Holds one fleet asset's reported state as about ninety nullable fields and moves it across an
 * Android Parcel. writeToParcel writes the fields one after another in declaration order. The
 * Parcel constructor reads them back in that same order, and CREATOR builds new instances through
 * that constructor. The nested Attributes and LastLocation values write and read their own bytes
 * inside this stream. Because a Parcel carries no field names, the order of writes and the order
 * of reads must stay in step.
 */
package com.callador.install.model.fleet

import android.os.Parcel
import android.os.Parcelable
import com.callador.install.model.base.BaseState

/**
 * As a data class, equals, hashCode, toString and copy cover every constructor property, so two
 * instances with equal lists and nested values compare equal. Any property added, removed or moved
 * here must be changed at the same position in both the Parcel constructor and writeToParcel.
 */
data class Content(
    val accountId: String?,
    val active: Boolean?,
    val address: String?,
    val assetGroupId: String?,
    val assetGroupName: String?,
    val attributes: Attributes?,
    val batteryStatus: String?,
    val batteryVoltage: Double?,
    val city: String?,
    val createdBy: String?,
    val dateCreated: Long?,
    val description: String?,
    val deviceId: String?,
    val deviceModelCode: String?,
    val deviceSerialNumber: String?,
    val deviceStatus: Boolean?,
    val deviceTypeCode: String?,
    val direction: String?,
    val driverId: String?,
    val driverName: String?,
    val engineHours: Double?,
    val engineTimeAdjustment: Double?,
    val extVolt: Double?,
    val fridgeStatus: String?,
    val fuelLevel: Double?,
    val fuelLevelStatus: String?,
    val fuelLevelText: String?,
    val hasFridgeStatus: Boolean?,
    val hasFuelLevel: Boolean?,
    val hasOilLife: Boolean?,
    val hasSafetyFeatures: Boolean?,
    val hasSeatBelt: Boolean?,
    val hasTirePressure: Boolean?,
    val id: String?,
    val inLandmark: Boolean?,
    val initialEngineHours: Double?,
    val initialOdometer: Double?,
    val input1Status: String?,
    val input2Status: String?,
    val input3Status: String?,
    val input4Status: String?,
    val intVolt: Double?,
    val landmarkEventDates: List<Long>?,
    val landmarkId: String?,
    val landmarkIds: List<String>?,
    val landmarkName: String?,
    val landmarkNames: List<String>?,
    val lastEvent: String?,
    val lastEventDate: Long?,
    val lastLocation: LastLocation?,
    val lastUpdated: Long?,
    val latitude: String?,
    val locationLastReported: Long?,
    val longitude: String?,
    val make: String?,
    val model: String?,
    val name: String?,
    val odometer: Double?,
    val odometerAdjustment: Double?,
    val oilLife: String?,
    val oilLifeRemaining: Double?,
    val oilLifeRemainingStatus: String?,
    val reportingStatus: String?,
    val seatBeltStatus: String?,
    val signalStrength: Double?,
    val signalStrengthStatus: String?,
    val speed: Double?,
    val stateOrProvince: String?,
    val status: String?,
    val statusDisplayDate: Long?,
    val statusStartDate: Long?,
    val tags: List<String>?,
    val tirePressure: String?,
    val tirePressureBL: Double?,
    val tirePressureBLStatus: String?,
    val tirePressureBR: Double?,
    val tirePressureBRStatus: String?,
    val tirePressureFL: Double?,
    val tirePressureFLStatus: String?,
    val tirePressureFR: Double?,
    val tirePressureFRStatus: String?,
    val type: String?,
    val typeCode: String?,
    val typeDescription: String?,
    val typeName: String?,
    val updatedBy: String?,
    val vin: String?,
    val year: String?,
    val zipCode: String?
) : BaseState(), Parcelable {
    // Nullable non-string values are preceded by an int flag: 0 for null, non-zero when present.
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt().let { if(it != 0) parcel.readInt() != 0 else null },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let { if(it != 0) Attributes.CREATOR.createFromParcel(parcel) else null },
        parcel.readString(),
        parcel.readInt().let { if(it != 0) parcel.readDouble() else null },
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let { if(it != 0) parcel.readLong() else null },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let { if(it != 0) parcel.readInt() != 0 else null },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let { if(it != 0) parcel.readDouble() else null },
        parcel.readInt().let { if(it != 0) parcel.readDouble() else null },
        parcel.readInt().let { if(it != 0) parcel.readDouble() else null },
        parcel.readString(),
        parcel.readInt().let { if(it != 0) parcel.readDouble() else null },
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let { if(it != 0) parcel.readInt() != 0 else null },
        parcel.readInt().let { if(it != 0) parcel.readInt() != 0 else null },
        parcel.readInt().let { if(it != 0) parcel.readInt() != 0 else null },
        parcel.readInt().let { if(it != 0) parcel.readInt() != 0 else null },
        parcel.readInt().let { if(it != 0) parcel.readInt() != 0 else null },
        parcel.readInt().let { if(it != 0) parcel.readInt() != 0 else null },
        parcel.readString(),
        parcel.readInt().let { if(it != 0) parcel.readInt() != 0 else null },
        parcel.readInt().let { if(it != 0) parcel.readDouble() else null },
        parcel.readInt().let { if(it != 0) parcel.readDouble() else null },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let { if(it != 0) parcel.readDouble() else null },
        parcel.readInt().let {
            // landmarkEventDates is read by hand rather than through a library list helper, so it
            // must mirror the flag, count and values that writeToParcel writes for it.
            if(it != 0) {
                // The count is read only when the flag is non-zero, so a null list takes exactly
                // one int in the stream.
                val count = parcel.readInt()
                // Setting the capacity to count avoids regrowing the list. For a written
                // listOf(5L, 9L), the stream holds 1, 2, 5, 9, so count is 2 and the loop reads 5
                // and then 9.
                val list = ArrayList<Long>(count)
                // The loop reads exactly count longs, leaving the read position on landmarkId. A
                // count that does not match what was written would shift every field read after
                // it.
                for (i in 0 until count) list.add(parcel.readLong())
                list
            } else null
        },
        parcel.readString(),
        parcel.createStringArrayList(),
        parcel.readString(),
        parcel.createStringArrayList(),
        parcel.readString(),
        parcel.readInt().let { if(it != 0) parcel.readLong() else null },
        parcel.readInt().let { if(it != 0) LastLocation.CREATOR.createFromParcel(parcel) else null },
        parcel.readInt().let { if(it != 0) parcel.readLong() else null },
        parcel.readString(),
        parcel.readInt().let { if(it != 0) parcel.readLong() else null },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let { if(it != 0) parcel.readDouble() else null },
        parcel.readInt().let { if(it != 0) parcel.readDouble() else null },
        parcel.readString(),
        parcel.readInt().let { if(it != 0) parcel.readDouble() else null },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let { if(it != 0) parcel.readDouble() else null },
        parcel.readString(),
        parcel.readInt().let { if(it != 0) parcel.readDouble() else null },
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let { if(it != 0) parcel.readLong() else null },
        parcel.readInt().let { if(it != 0) parcel.readLong() else null },
        parcel.createStringArrayList(),
        parcel.readString(),
        parcel.readInt().let { if(it != 0) parcel.readDouble() else null },
        parcel.readString(),
        parcel.readInt().let { if(it != 0) parcel.readDouble() else null },
        parcel.readString(),
        parcel.readInt().let { if(it != 0) parcel.readDouble() else null },
        parcel.readString(),
        parcel.readInt().let { if(it != 0) parcel.readDouble() else null },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    // Writes each property in declaration order, which is the order the Parcel constructor reads
    // them. Strings go through writeString, which handles null itself. Booleans, numbers, the long
    // list and the nested objects get a leading presence int. The flags argument is not used, and
    // the nested objects always receive 0.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(accountId)
        // A Boolean takes two ints: 1 for present, then 1 or 0 for its value. For example, active
        // = false writes 1, 0 and reads back as false, while null writes only 0 and reads back as
        // null.
        active?.let {
            parcel.writeInt(1)
            parcel.writeInt(if(it) 1 else 0)
        } ?: parcel.writeInt(0)
        parcel.writeString(address)
        parcel.writeString(assetGroupId)
        parcel.writeString(assetGroupName)
        // The presence int must come before the nested data, because the reader checks it before
        // calling Attributes.CREATOR.createFromParcel. The two sides stay aligned only if
        // Attributes reads back exactly the bytes its writeToParcel writes here.
        attributes?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        parcel.writeString(batteryStatus)
        // A Double writes 1 and then its value, or just 0 when null. For example, batteryVoltage =
        // 12.6 writes 1, 12.6, so the reader takes the readDouble branch.
        batteryVoltage?.let {
            parcel.writeInt(1)
            parcel.writeDouble(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(city)
        parcel.writeString(createdBy)
        // Longs follow the same pattern with writeLong. For dateCreated = 0L the value is still
        // written after the 1, because presence is decided by null and not by the value being
        // zero.
        dateCreated?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(description)
        parcel.writeString(deviceId)
        parcel.writeString(deviceModelCode)
        parcel.writeString(deviceSerialNumber)
        deviceStatus?.let {
            parcel.writeInt(1)
            parcel.writeInt(if(it) 1 else 0)
        } ?: parcel.writeInt(0)
        parcel.writeString(deviceTypeCode)
        parcel.writeString(direction)
        parcel.writeString(driverId)
        parcel.writeString(driverName)
        engineHours?.let {
            parcel.writeInt(1)
            parcel.writeDouble(it)
        } ?: parcel.writeInt(0)
        engineTimeAdjustment?.let {
            parcel.writeInt(1)
            parcel.writeDouble(it)
        } ?: parcel.writeInt(0)
        extVolt?.let {
            parcel.writeInt(1)
            parcel.writeDouble(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(fridgeStatus)
        fuelLevel?.let {
            parcel.writeInt(1)
            parcel.writeDouble(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(fuelLevelStatus)
        parcel.writeString(fuelLevelText)
        hasFridgeStatus?.let {
            parcel.writeInt(1)
            parcel.writeInt(if(it) 1 else 0)
        } ?: parcel.writeInt(0)
        hasFuelLevel?.let {
            parcel.writeInt(1)
            parcel.writeInt(if(it) 1 else 0)
        } ?: parcel.writeInt(0)
        hasOilLife?.let {
            parcel.writeInt(1)
            parcel.writeInt(if(it) 1 else 0)
        } ?: parcel.writeInt(0)
        hasSafetyFeatures?.let {
            parcel.writeInt(1)
            parcel.writeInt(if(it) 1 else 0)
        } ?: parcel.writeInt(0)
        hasSeatBelt?.let {
            parcel.writeInt(1)
            parcel.writeInt(if(it) 1 else 0)
        } ?: parcel.writeInt(0)
        hasTirePressure?.let {
            parcel.writeInt(1)
            parcel.writeInt(if(it) 1 else 0)
        } ?: parcel.writeInt(0)
        parcel.writeString(id)
        inLandmark?.let {
            parcel.writeInt(1)
            parcel.writeInt(if(it) 1 else 0)
        } ?: parcel.writeInt(0)
        initialEngineHours?.let {
            parcel.writeInt(1)
            parcel.writeDouble(it)
        } ?: parcel.writeInt(0)
        initialOdometer?.let {
            parcel.writeInt(1)
            parcel.writeDouble(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(input1Status)
        parcel.writeString(input2Status)
        parcel.writeString(input3Status)
        parcel.writeString(input4Status)
        intVolt?.let {
            parcel.writeInt(1)
            parcel.writeDouble(it)
        } ?: parcel.writeInt(0)
        // The flag is followed by the size and then each element. For an empty list this writes 1,
        // 0, so it reads back as an empty list, which stays distinct from null.
        landmarkEventDates?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { item -> parcel.writeLong(item) }
        } ?: parcel.writeInt(0)
        parcel.writeString(landmarkId)
        // writeStringList is paired with createStringArrayList in the reader, and that Parcel pair
        // handles a null list without an extra flag. landmarkIds therefore comes back as an
        // ArrayList whatever list type was written.
        parcel.writeStringList(landmarkIds)
        parcel.writeString(landmarkName)
        parcel.writeStringList(landmarkNames)
        parcel.writeString(lastEvent)
        lastEventDate?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)
        // Like attributes, lastLocation is written inline after its presence int. The reader
        // relies on LastLocation.CREATOR consuming exactly these bytes before it reads
        // lastUpdated.
        lastLocation?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        lastUpdated?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(latitude)
        locationLastReported?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(longitude)
        parcel.writeString(make)
        parcel.writeString(model)
        parcel.writeString(name)
        odometer?.let {
            parcel.writeInt(1)
            parcel.writeDouble(it)
        } ?: parcel.writeInt(0)
        odometerAdjustment?.let {
            parcel.writeInt(1)
            parcel.writeDouble(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(oilLife)
        oilLifeRemaining?.let {
            parcel.writeInt(1)
            parcel.writeDouble(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(oilLifeRemainingStatus)
        parcel.writeString(reportingStatus)
        parcel.writeString(seatBeltStatus)
        // signalStrength and speed are Doubles, so each needs the presence int. The status strings
        // around them do not, because writeString handles null.
        signalStrength?.let {
            parcel.writeInt(1)
            parcel.writeDouble(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(signalStrengthStatus)
        speed?.let {
            parcel.writeInt(1)
            parcel.writeDouble(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(stateOrProvince)
        parcel.writeString(status)
        statusDisplayDate?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)
        statusStartDate?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)
        // tags uses the same string-list pair as landmarkIds and landmarkNames. It sits between
        // statusStartDate and tirePressure in both methods.
        parcel.writeStringList(tags)
        parcel.writeString(tirePressure)
        // Each tire position writes its Double with a presence int and then its status string,
        // giving an order of BL, BR, FL, FR that the constructor reads in the same sequence.
        tirePressureBL?.let {
            parcel.writeInt(1)
            parcel.writeDouble(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(tirePressureBLStatus)
        tirePressureBR?.let {
            parcel.writeInt(1)
            parcel.writeDouble(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(tirePressureBRStatus)
        tirePressureFL?.let {
            parcel.writeInt(1)
            parcel.writeDouble(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(tirePressureFLStatus)
        tirePressureFR?.let {
            parcel.writeInt(1)
            parcel.writeDouble(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(tirePressureFRStatus)
        // The last nine properties are all strings, so they are written with no flags. The
        // constructor ends with nine matching readString calls, which must stay in this order.
        parcel.writeString(type)
        parcel.writeString(typeCode)
        parcel.writeString(typeDescription)
        parcel.writeString(typeName)
        parcel.writeString(updatedBy)
        parcel.writeString(vin)
        parcel.writeString(year)
        parcel.writeString(zipCode)
    }

    // Returns 0, so no special contents such as file descriptors are reported for this object.
    override fun describeContents(): Int {
        return 0
    }

    // The Parcelable.Creator that rebuilds instances. createFromParcel hands the Parcel to the
    // secondary constructor, which reads every field in writeToParcel's order.
    companion object CREATOR : Parcelable.Creator<Content> {
        override fun createFromParcel(parcel: Parcel): Content {
            return Content(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null, for Parcel code that fills
         * typed arrays of this class. A size of zero gives an empty array.
         */
        override fun newArray(size: Int): Array<Content?> {
            return arrayOfNulls(size)
        }
    }
}
