/*
 * Holds per-event counts, rates and office/event details, and passes them between Android
 * components as a Parcel. writeToParcel writes all 21 fields in one fixed order, and
 * Creator.createFromParcel reads them back by position in that same order into the constructor.
 * Nullable strings keep a null value through the round trip.
 */
package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
data class TotalEvenData (
    var count:Int = 0,//有多少个活动 id
    var pur_num: Int = 0,
    var pur_signed_num:Int = 0,

    var pur_completed_num:Int = 0,
    var buy_num: Int = 0,
    var shop_num: Int = 0,

    var pur_signed_rate: Float = 0f,
    var pur_completed_rate: Float = 0f,
    var even_name: String? = "",
    var even_state: String? = "",

    var even_time: String? = "",
    var office_name: String? = "",
    var pro_id: Int = 0,
    var office_id: Int = 0,
    var need_num: Int = 0,

    var title: String? = "",
    var start_time: String? = "",
    var end_time: String? = "",
    var status: Int = 0,
    var name: String? = "",
    var office_num:Int,
): Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TotalEvenData> = Creator()
    }

    class Creator : Parcelable.Creator<TotalEvenData> {
        override fun createFromParcel(parcel: Parcel): TotalEvenData {
            // The arguments are matched by position, so each read must follow writeToParcel's
            // order exactly. If pro_id and office_id were written in swapped order, their values
            // would silently trade places.
            return TotalEvenData(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt(),
            )
        }

        /**
         * Returns an array of the requested size with every slot null, for the framework to fill.
         */
        override fun newArray(size: Int): Array<TotalEvenData?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Returning 0 means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(count)
        parcel.writeInt(pur_num)
        parcel.writeInt(pur_signed_num)
        parcel.writeInt(pur_completed_num)
        parcel.writeInt(buy_num)
        parcel.writeInt(shop_num)
        parcel.writeFloat(pur_signed_rate)
        parcel.writeFloat(pur_completed_rate)
        parcel.writeString(even_name)
        parcel.writeString(even_state)
        parcel.writeString(even_time)
        parcel.writeString(office_name)
        parcel.writeInt(pro_id)
        parcel.writeInt(office_id)
        parcel.writeInt(need_num)
        parcel.writeString(title)
        parcel.writeString(start_time)
        parcel.writeString(end_time)
        parcel.writeInt(status)
        parcel.writeString(name)
        // office_num has no default value, so every construction, including the one in
        // createFromParcel, must supply it.
        parcel.writeInt(office_num)
    }

}
