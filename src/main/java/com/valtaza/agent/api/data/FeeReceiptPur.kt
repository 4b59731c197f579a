package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable
import com.valtaza.agent.modules.Award
import kotlinx.parcelize.parcelableCreator

/**
 * One purchase target of a fee receipt's promotion: its goods and rewards, the counts needed and
 * completed, and the zm_new rewards whose awarded counts the receipt edits. Written by hand like
 * Pro, which reads and writes it through CREATOR and writeToParcel.
 */
data class FeeReceiptPur(
    val pur_id: Int? = null,
    val pur_name: String? = null,
    val t_type: Int? = null,// 指标类型，2：多品
    val need_num: Int? = null,
    val completed_num: Int? = null,
    val awarded_num: Int? = null,
    val goods_list: List<FeeReceiptGoods>? = null,
    val award_goods: FeeReceiptAward? = null,
    val award_list: List<Award>? = null,
    val mit_list: List<FeeReceiptDis>? = null,
    val zm_new_name: String? = null,
    val zm_new_awarded_num: Int? = null,
    val zm_new: List<ZmSku>? = null,
) : Parcelable {
    /** Several goods share one target, as PurUserPro's t_type 2. */
    val isMultipleProducts: Boolean get() = t_type == 2

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(pur_id)
        parcel.writeString(pur_name)
        parcel.writeValue(t_type)
        parcel.writeValue(need_num)
        parcel.writeValue(completed_num)
        parcel.writeValue(awarded_num)
        parcel.writeTypedList(goods_list)
        parcel.writeParcelable(award_goods, flags)
        parcel.writeTypedList(award_list)
        parcel.writeTypedList(mit_list)
        parcel.writeString(zm_new_name)
        parcel.writeValue(zm_new_awarded_num)
        parcel.writeTypedList(zm_new)
    }

    companion object CREATOR : Parcelable.Creator<FeeReceiptPur> {
        private val loader = FeeReceiptPur::class.java.classLoader

        override fun createFromParcel(parcel: Parcel): FeeReceiptPur = FeeReceiptPur(
            parcel.readValue(loader) as Int?,
            parcel.readString(),
            parcel.readValue(loader) as Int?,
            parcel.readValue(loader) as Int?,
            parcel.readValue(loader) as Int?,
            parcel.readValue(loader) as Int?,
            parcel.createTypedArrayList(FeeReceiptGoods.CREATOR),
            parcel.readParcelable(FeeReceiptAward::class.java.classLoader),
            parcel.createTypedArrayList(parcelableCreator<Award>()),
            parcel.createTypedArrayList(FeeReceiptDis.CREATOR),
            parcel.readString(),
            parcel.readValue(loader) as Int?,
            parcel.createTypedArrayList(parcelableCreator<ZmSku>()),
        )

        override fun newArray(size: Int): Array<FeeReceiptPur?> = arrayOfNulls(size)
    }
}
