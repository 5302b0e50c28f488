/*
 * Carries optional details attached to an event: geofence, cargo, input state, a type reference,
 * fill percentages and distance. It moves them through Android parcels. Unlike Event, equality and
 * hashing cover all eleven fields. writeToParcel and the Parcel constructor share one field order.
 * Nullable non-string fields are preceded by a 1/0 presence int, strings rely on writeString's own
 * null handling, and distance is written bare.
 */
package com.callador.install.installations.ati.model

import android.os.Parcel
import android.os.Parcelable
import com.callador.install.model.TypeRef

data class EventData(
        var geofenceId: String? = null,
        var geofenceName: String? = null,
        var cargoLoaded: Boolean? = false,
        var inputIndex: Int? = 0,
        val inputSignal: String? = null,
        val inputState: String? = null,
        val inputStateLabel: String? = null,
        val typeRef: TypeRef? = null,
        val floorFullPercentage:Double? = 0.0,
        val volumeFullPercentage:Double? = 0.0,
        val distance: Int = 0
) : Parcelable {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is EventData) {
            return false
        }

        // Nullable fields count as equal when both sides are null.
        return  geofenceId == other.geofenceId &&
                geofenceName == other.geofenceName &&
                cargoLoaded == other.cargoLoaded &&
                inputIndex == other.inputIndex &&
                inputSignal == other.inputSignal &&
                inputState == other.inputState &&
                inputStateLabel == other.inputStateLabel &&
                typeRef == other.typeRef &&
                floorFullPercentage == other.floorFullPercentage &&
                volumeFullPercentage == other.volumeFullPercentage &&
                distance == other.distance
    }

    /**
     * Folds each field in declaration order with multiplier 31 and counts null as 0. Objects equal
     * under equals therefore get the same hash.
     */
    override fun hashCode(): Int {
        var result = geofenceId?.hashCode() ?: 0
        result = 31 * result + (geofenceName?.hashCode() ?: 0)
        result = 31 * result + (cargoLoaded?.hashCode() ?: 0)
        result = 31 * result + (inputIndex?.hashCode() ?: 0)
        result = 31 * result + (inputSignal?.hashCode() ?: 0)
        result = 31 * result + (inputState?.hashCode() ?: 0)
        result = 31 * result + (inputStateLabel?.hashCode() ?: 0)
        result = 31 * result + (typeRef?.hashCode() ?: 0)
        result = 31 * result + (floorFullPercentage?.hashCode() ?: 0)
        result = 31 * result + (volumeFullPercentage?.hashCode() ?: 0)
        result = 31 * result + distance.hashCode()
        return result
    }

    override fun toString(): String {
        return "EventData(geofenceId=$geofenceId, geofenceName=$geofenceName, cargoLoaded=$cargoLoaded, inputIndex=$inputIndex, inputSignal=$inputSignal, inputState=$inputState, inputStateLabel=$inputStateLabel, typeRef=$typeRef, floorFullPercentage=$floorFullPercentage, volumeFullPercentage=$volumeFullPercentage, distance=$distance)"
    }

    /**
     * Mirrors writeToParcel. cargoLoaded takes two ints, presence then value, where a non-zero
     * value means true. inputIndex, typeRef and the two percentages are read only when their
     * presence int is non-zero.
     */
    internal constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.run { if (readInt() != 0) readInt() != 0 else null },
            parcel.run { if (readInt() != 0) readInt() else null },
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.run { if (readInt() != 0) TypeRef.CREATOR.createFromParcel(parcel) else null },
            parcel.run { if (readInt() != 0) readDouble() else null },
            parcel.run { if (readInt() != 0) readDouble() else null },
            parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(geofenceId)
        parcel.writeString(geofenceName)
        // true writes 1,1 and false writes 1,0. null writes only 0, which reads back as null
        // rather than false.
        parcel.run { if (cargoLoaded != null) {
            writeInt(1)
            writeInt(if (cargoLoaded!!) 1 else 0)
        } else {
            writeInt(0)
        }
        }
        parcel.run { if (inputIndex != null) {
            writeInt(1)
            writeInt(inputIndex!!)
        } else {
            writeInt(0)
        }
        }
        parcel.writeString(inputSignal)
        parcel.writeString(inputState)
        parcel.writeString(inputStateLabel)
        // typeRef writes itself through its own writeToParcel, and TypeRef.CREATOR must read it
        // back in the same order.
        parcel.run { if (typeRef != null) {
            writeInt(1)
            typeRef.writeToParcel(this, 0)

        } else {
            writeInt(0)
        }
        }
        parcel.run { if (floorFullPercentage != null) {
            writeInt(1)
            writeDouble(floorFullPercentage)

        } else {
            writeInt(0)
        }
        }
        parcel.run { if (volumeFullPercentage != null) {
            writeInt(1)
            writeDouble(volumeFullPercentage)

        } else {
            writeInt(0)
        }
        }
        // This is the last field and is never null, so the constructor's final readInt reads it
        // directly.
        parcel.writeInt(distance)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Parcelable framework finds it when unparcelling, as Event does when it
     * reads its eventData.
     */
    companion object CREATOR : Parcelable.Creator<EventData> {
        override fun createFromParcel(parcel: Parcel): EventData {
            return EventData(parcel)
        }

        override fun newArray(size: Int): Array<EventData?> {
            return arrayOfNulls(size)
        }
    }
}
