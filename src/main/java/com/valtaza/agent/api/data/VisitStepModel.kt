/*
 * Describes one step of a visit flow: its display order, its name, and int flags for whether it is
 * required, submitted or cancelled. It parcels these fields in declaration order, with appeal_id
 * placed behind a 0/1 presence flag.
 */
package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable

data class VisitStepModel(
    //显示顺序
    val step: Int,
    val name: String,
    //是否必须
    val required: Int,
    //是否已提交
    val status: Int,
    //请求是否取消被淘汰
    val is_cancel: Int,
    //申述id
    val appeal_id: Int? = null,
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<VisitStepModel> {
        override fun createFromParcel(parcel: Parcel): VisitStepModel {
            // The reads mirror writeToParcel. appeal_id is read only when the preceding flag is
            // nonzero.
            return VisitStepModel(
                parcel.readInt(), parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(), parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<VisitStepModel?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0;
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(step)
        parcel.writeString(name)
        parcel.writeInt(required)
        parcel.writeInt(status)
        parcel.writeInt(is_cancel)
        // A null appeal_id writes just 0; a value such as 7 writes 1 and then 7.
        if (appeal_id == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(appeal_id)
        }
    }

    /**
     * Only a status of exactly 1 counts as completed; 0, 2 or any other value reads as not
     * completed.
     */
    fun isCompleted(): Boolean {
        return status == 1
    }

    /**
     * Only 1 marks the step as required; any other value makes it optional.
     */
    fun isRequiredOpt(): Boolean {
        return required == 1
    }
}
