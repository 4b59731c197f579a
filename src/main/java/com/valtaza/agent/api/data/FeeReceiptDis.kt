/*
 * Carries one discount entry of a fee receipt, with its goods list and optional award, across
 * Android Parcels. writeToParcel writes the fields in declaration order, and the Parcel
 * constructor reads them back in that same order, so the two must change together. Each nullable
 * Int and each nullable object is preceded by a 0/1 presence flag, while Strings rely on Parcel's
 * own null handling.
 */
package com.valtaza.agent.api.data

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

data class FeeReceiptDis(
    val dis_name: String?,// 优惠名
    val num: Int?,// 数量
    val type_id: String?,//优惠ID
    val type_name: String?,//优惠名称
    val dis_label: String?,//优惠文字描述
    val goods_list: List<FeeReceiptGoods>?,// 商品信息
    val award_goods: FeeReceiptAward?,// 奖品信息
    val completed_num: Int?,
    val need_num: Int?,
    val awarded_num: Int?,
    val dis_award_type: Int?,//赠品活动类型,1:合并活动
) : Parcelable {
    /**
     * Rebuilds an instance from a Parcel filled by writeToParcel. Arguments are evaluated top to
     * bottom, so each read consumes exactly what the matching write produced, and a 0 flag yields
     * null without reading any further.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().takeIf { it != 0 }?.let {
            // Element count written before the goods; each item is read with
            // FeeReceiptGoods.CREATOR, which consumes that item's whole field sequence.
            val length = parcel.readInt()
            ArrayList<FeeReceiptGoods>(length).apply {
                repeat(length) {
                    add(FeeReceiptGoods.CREATOR.createFromParcel(parcel))
                }
            }
        },
        parcel.readInt().takeIf { it != 0 }?.let { parcelableCreator<FeeReceiptAward>().createFromParcel(parcel) },
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
    )

    /**
     * Creator the Android framework uses to unparcel this type; newArray returns an all-null array
     * of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<FeeReceiptDis> {
        override fun createFromParcel(parcel: Parcel): FeeReceiptDis {
            return FeeReceiptDis(parcel)
        }

        override fun newArray(size: Int): Array<FeeReceiptDis?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * True only when dis_award_type is exactly 1; null or any other value gives false.
     */
    fun isMerge(): Boolean {
        return dis_award_type == 1
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(dis_name)
        // For num = 5 the parcel gets 1 then 5; for null it gets only 0, and the reader turns that
        // back into null.
        if (num == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(num)
        }
        parcel.writeString(type_id)
        parcel.writeString(type_name)
        parcel.writeString(dis_label)
        // A non-null but empty list writes 1 then size 0, so it comes back as an empty list rather
        // than null.
        if (goods_list == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(goods_list.size)
            goods_list.forEach { goods ->
                goods.writeToParcel(parcel, flags)
            }
        }
        if (award_goods == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            award_goods.writeToParcel(parcel, flags)
        }
        if (completed_num == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(completed_num)
        }
        if (need_num == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(need_num)
        }
        if (awarded_num == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(awarded_num)
        }
        if (dis_award_type == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(dis_award_type)
        }
    }
}
