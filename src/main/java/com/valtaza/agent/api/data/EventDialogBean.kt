/*
 * Carries one event's ids, title, time strings, approval flow fields and completion counts, and
 * flattens it into an Android Parcel so it can pass between components. writeToParcel writes each
 * field in constructor order, and Creator.createFromParcel reads them back in that same order with
 * matching int and string reads, so the two sequences must change together.
 */
package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable

data class EventDialogBean(
    var id: Int,
    var sid: Int,
    var pro_id: Int,
    var title: String?,
    var start_time: String?,
    var end_time: String?,
    var status: Int,
    var flow_id: String?,
    var flow_status: String?,
    var ApproverName: String?,
    var ApproverMobile: String?,
    var completed_num:Int,
    var need_num:Int,
    var dis_num:Int,
    var dis_completed_num:Int
    ):Parcelable {
    companion object {
        @JvmField
        val CREATOR = Creator()
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * writeString accepts the nullable strings, so a null title or time reads back as null.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(this.id)
        out.writeInt(this.sid)
        out.writeInt(this.pro_id)
        out.writeString(this.title)
        out.writeString(this.start_time)
        out.writeString(this.end_time)
        out.writeInt(this.status)
        out.writeString(this.flow_id)
        out.writeString(this.flow_status)
        out.writeString(this.ApproverName)
        out.writeString(this.ApproverMobile)
        out.writeInt(this.completed_num)
        out.writeInt(this.need_num)
        out.writeInt(this.dis_num)
        out.writeInt(this.dis_completed_num)
    }

    class Creator : android.os.Parcelable.Creator<EventDialogBean> {
        override fun createFromParcel(parcel: Parcel): EventDialogBean {
            // Reads are positional, so swapping two reads of the same type assigns values to the
            // wrong fields without any error.
            return EventDialogBean(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
            )
        }

        override fun newArray(size: Int): Array<EventDialogBean?> {
            return arrayOfNulls(size)
        }

    }


}
