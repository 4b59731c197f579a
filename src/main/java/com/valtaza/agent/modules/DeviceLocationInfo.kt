/*
 * Bundles a device location as a Parcelable: coordinates, address, timestamp and an optional
 * fake-location probability. The reader must follow the writer's field order, and an int flag
 * comes before the optional float.
 */
package com.valtaza.agent.modules

import android.os.Parcel
import android.os.Parcelable

/**
 * Description：创建一个设备位置数据模式
 **/
data class DeviceLocationInfo(
    /**
     * 纬度。取值范围:-90.0～90.0 。单位:度。
     */
    val lat: Double,
    /**
     * 经度。取值范围:-180.0～180.0 。单位:度。
     */
    val lng: Double,
    /**
     * 该经纬度转换的地址信息。
     */
    val address: String,

    val lastTimeMillisecond: Long = System.currentTimeMillis(),
    /**
     * 位置异常的判断概率，可为空。
     */
    val isFakeProbability: Float? = null,
):
    Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(lat)
        parcel.writeDouble(lng)
        parcel.writeString(address)
        parcel.writeLong(lastTimeMillisecond)
        // Writes 0 when the probability is null, or else 1 followed by the float, so the reader
        // knows whether a float follows.
        isFakeProbability.let {
            if (it == null){
                parcel.writeInt(0)
            }else{
                parcel.writeInt(1)
                parcel.writeFloat(it)
            }
        }
    }


    companion object CREATOR : Parcelable.Creator<DeviceLocationInfo> {
        override fun createFromParcel(parcel: Parcel): DeviceLocationInfo {
            // lastTimeMillisecond is read from the parcel, so the current-time default applies
            // only when the object is first built, not when it is rebuilt.
            return DeviceLocationInfo(
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readInt().let {
                    if (it == 0) {
                        null
                    } else {
                        parcel.readFloat()
                    }
                },
            )
        }

        override fun newArray(size: Int): Array<DeviceLocationInfo?> {
            return arrayOfNulls(size)
        }
    }
}
