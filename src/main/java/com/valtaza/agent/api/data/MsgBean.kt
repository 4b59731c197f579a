/*
 * Makes a message record Parcelable so it can pass through an Android Parcel. writeToParcel writes
 * nine strings, then oid and type, then an optional EventDialogBean list, and CREATOR rebuilds the
 * object in that same order. Parcel fields carry no names, so reads must follow the writes
 * exactly.
 */
package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable

data class MsgBean(
    var title: String?, var tip: String?, var FlowId: String?, var ApproverName: String?, var ApproverMobile: String?,
    var start_time: String?,//开始时间
    var end_time: String?,//结束时间
    var awarded_num: String?,//奖励
    var send_time: String?,//提交时间
    var oid: Int, var type: Int, var list: MutableList<EventDialogBean>?
) : Parcelable {

    /**
     * The field order here is the format that createFromParcel reads back, so adding or reordering
     * a field needs the same change on both sides.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(tip)
        parcel.writeString(FlowId)
        parcel.writeString(ApproverName)
        parcel.writeString(ApproverMobile)
        parcel.writeString(start_time)
        parcel.writeString(end_time)
        parcel.writeString(awarded_num)
        parcel.writeString(send_time)
        parcel.writeInt(oid)
        parcel.writeInt(type)

        // 写入列表
        if (list == null) {
            // A 0 flag marks a null list. A 1 flag is followed by the size and then each item, so
            // two items write 1, 2, item, item.
            parcel.writeInt(0)
        } else {
            // An empty list writes 1 then 0, so it comes back as an empty list rather than null.
            parcel.writeInt(1)
            parcel.writeInt(list?.size!!)
            for (item in list!!) {
                item.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MsgBean> {
        override fun createFromParcel(parcel: Parcel): MsgBean {
            val title = parcel.readString()
            val tip = parcel.readString()
            val flowId = parcel.readString()
            val approverName = parcel.readString()
            val approverMobile = parcel.readString()
            val startTime = parcel.readString()
            val endTime = parcel.readString()
            val awardedNum = parcel.readString()
            val sendTime = parcel.readString()
            val oid = parcel.readInt()
            val type = parcel.readInt()

            // 读取列表
            val list = if (parcel.readInt() == 0) {
                null
            } else {
                val listSize = parcel.readInt()
                val tempList = ArrayList<EventDialogBean>(listSize)
                for (i in 0 until listSize) {
                    // Every item reads its own fields from the shared parcel, so EventDialogBean
                    // must read back exactly what its writeToParcel wrote, or every later read is
                    // misaligned.
                    tempList.add(EventDialogBean.CREATOR.createFromParcel(parcel))
                }
                tempList
            }

            return MsgBean(
                title, tip, flowId, approverName, approverMobile,
                startTime, endTime, awardedNum, sendTime, oid, type, list
            )
        }

        override fun newArray(size: Int): Array<MsgBean?> {
            return arrayOfNulls(size)
        }
    }
}
