/*
 * Holds optional filter values for an agent report query (uid, time range, office, order
 * categories, profit bounds, b_uid, loss) and makes them Parcelable so they can be passed through
 * a Parcel. writeToParcel and CREATOR.createFromParcel must agree exactly on field order and
 * encoding: strings go through writeString/readString, and each nullable Int takes one or two
 * ints. Any new field has to be added at the same position in both methods, or every later read is
 * shifted.
 */
package com.valtaza.agent.activity.kpi.visit.model

import android.os.Parcel
import android.os.Parcelable

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
data class ReportAgentRecordReq(
    /**
     * 查询外勤的 - uid
     */
    var uid: Int? = null,
    /**
     * 搜索的时间段 - 开始时间
     */
    var start_time: String? = null,
    /**
     * 搜索的时间段 - 结束时间
     */
    var end_time: String? = null,
    /**
     * 查询外勤的 - 网点id
     */
    var office_id: Int? = null,
    /**
     * 查询订单分类 - 已处理
     */
    var handled: Int? = null,
    /**
     * 查询订单分类 - 已签约
     */
    var signed: Int? = null,
    /**
     * 查询订单分类 - 未签约
     */
    var not_signed: Int? = null,
    /**
     * 毛利润 min value
     */
    var min_hn_s_price: String? = null,
    /**
     * 毛利润 max value
     */
    var max_hn_s_price: String? = null,
    /**
     * 查询区经理的 - user_id
     */
    var b_uid: Int? = null,
    /**
     * 店铺被损坏的flag
     */
    var loss: Int? = null,
) :
    Parcelable {

    // Nullable ints are written as a presence flag followed by the value
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The let block returns Unit, which is non-null, so the elvis branch runs only when uid is
        // null; e.g. uid = 5 writes 1 then 5, while null writes a single 0 and no value.
        uid?.let { parcel.writeInt(1); parcel.writeInt(it) } ?: parcel.writeInt(0)
        parcel.writeString(start_time)
        parcel.writeString(end_time)
        office_id?.let { parcel.writeInt(1); parcel.writeInt(it) } ?: parcel.writeInt(0)
        handled?.let { parcel.writeInt(1); parcel.writeInt(it) } ?: parcel.writeInt(0)
        signed?.let { parcel.writeInt(1); parcel.writeInt(it) } ?: parcel.writeInt(0)
        not_signed?.let { parcel.writeInt(1); parcel.writeInt(it) } ?: parcel.writeInt(0)
        parcel.writeString(min_hn_s_price)
        parcel.writeString(max_hn_s_price)
        b_uid?.let { parcel.writeInt(1); parcel.writeInt(it) } ?: parcel.writeInt(0)
        loss?.let { parcel.writeInt(1); parcel.writeInt(it) } ?: parcel.writeInt(0)
    }

    /**
     * Returns 0 because the fields are only Int and String, with no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReportAgentRecordReq> {
        override fun createFromParcel(parcel: Parcel): ReportAgentRecordReq {
            // Arguments are positional and follow the write order; each conditional reads the flag
            // and reads a value only when the flag is non-zero.
            return ReportAgentRecordReq(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        /**
         * Empty slots are null until filled.
         */
        override fun newArray(size: Int): Array<ReportAgentRecordReq?> {
            return arrayOfNulls(size)
        }
    }
}
