/*
 * Carries a gift promotion rule (counts, main goods, gift goods) across Android components through
 * a Parcel. writeToParcel writes three ints, then each nullable field behind a 0/1 presence flag.
 * CREATOR reads the fields back in the same order, so any field change must be made in both places
 * together.
 */
package com.valtaza.agent.api.data

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

import com.valtaza.agent.modules.IconItem

data class MITListBean(
    //赠品Id
    var mit: Int,
    //数量
    var pur_award_num: Int,
    //数量
    var need_num: Int,
    //主品列表
    var goods_list: List<IconItem>?,
    //赠品列表
    var award_goods: AwardGoodsList?,

    //自定义数量
    var pur_award_num_custom : Int?,
    var maximum_concession : Int?,

) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MITListBean> =
            object : Parcelable.Creator<MITListBean> {
                // A 0 flag yields null and reads nothing more; items are written without a class
                // name, so reading relies on each being an IconItem.
                override fun createFromParcel(parcel: Parcel): MITListBean =
                    MITListBean(
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readInt(),
                        if (parcel.readInt() == 0) null else ArrayList<IconItem>().apply { repeat(parcel.readInt()) { this += parcelableCreator<IconItem>().createFromParcel(parcel) } },
                        if (parcel.readInt() == 0) null else AwardGoodsList.CREATOR.createFromParcel(parcel),
                        if (parcel.readInt() == 0) null else parcel.readInt(),
                        if (parcel.readInt() == 0) null else parcel.readInt(),
                    )

                override fun newArray(size: Int): Array<MITListBean?> = arrayOfNulls(size)
            }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeInt(mit)
        writeInt(pur_award_num)
        writeInt(need_num)
        if (goods_list == null) {
            writeInt(0)
        } else {
            writeInt(1)
            // The size lets the reader's repeat loop know how many items follow; an empty list
            // writes 1, 0 and reads back as an empty list, not null.
            writeInt(goods_list!!.size)
            goods_list!!.forEach { it.writeToParcel(out, flags) }
        }
        if (award_goods == null) {
            writeInt(0)
        } else {
            writeInt(1)
            award_goods!!.writeToParcel(out, flags)
        }

        // Example: a value of 5 writes 1 then 5, while null writes only 0.
        if (pur_award_num_custom == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(pur_award_num_custom!!)
        }
        if (maximum_concession  == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(maximum_concession!!)
        }
    }
}
