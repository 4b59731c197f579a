/*
 * Holds one discount entry (ids, award type, tier and layer, progress counts, label) and lets it
 * travel between Android components through a Parcel. writeToParcel writes the fields in a fixed
 * order, and the Parcel constructor, reached through CREATOR.createFromParcel, reads them back in
 * that same order. The nullable shop_num is carried as a presence marker followed by its value
 * only when present.
 */
package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable

/**
 * 折扣列表
 */
data class DisItemListBean(
        var dis_id: Int,   //折扣ID
        var pro_id: Int,    //商品id
        var dis_award_num: Int,   //折让金额
        var dis_type: Int,  //折扣类型,1、商品,2、类目
        var pid: Int,   //0或关联类型ID，有关联商品的类目折扣
        var dis_award_type: Int,    //正常折让,1:件数,2:金额   临时折让:3:件数,4:金额
        var dis_name: String?,   //商品名
        var type_id: Int,   //阶梯
        var type_name: String?,   //阶梯名，
        var layer_num:Int,   //阶梯的层级数
        var start_layer: Int,    //起始层级
        var dis_completed_num: Int,   //已完成数量（件或金额）
        var shop_num: Int?,   //购买门店个数，有此字段，证明是特批折让
        var dis_need_num: Int,    //还需数量（件或金额）
        var row_num: Int,  //累计提示信息的显示规则（基本折让类型1、3：达成件数；2、4：达成金额）
        var maximum_concession: Int = 0,  //折算公式换算后的比例
        var dis_label: String?     //标签
) : Parcelable {
    /**
     * Reads must match writeToParcel's order exactly; if either side is reordered or gains a field
     * alone, later values land in the wrong properties. Example: a null shop_num arrives as marker
     * 0, so the next readInt fills dis_need_num.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(dis_id)
        parcel.writeInt(pro_id)
        parcel.writeInt(dis_award_num)
        parcel.writeInt(dis_type)
        parcel.writeInt(pid)
        parcel.writeInt(dis_award_type)
        parcel.writeString(dis_name)
        parcel.writeInt(type_id)
        parcel.writeString(type_name)
        parcel.writeInt(layer_num)
        parcel.writeInt(start_layer)
        parcel.writeInt(dis_completed_num)
        // null is written as a single 0 marker; otherwise a 1 marker followed by the value
        val shopNum = shop_num
        if (shopNum == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(shopNum)
        }
        // This follows the shop_num marker and, when present, its value, so its position in the
        // Parcel shifts by one int with shop_num.
        parcel.writeInt(dis_need_num)
        parcel.writeInt(row_num)
        // The default of 0 only applies to direct construction; a parceled object gets back
        // whatever value was written.
        parcel.writeInt(maximum_concession)
        parcel.writeString(dis_label)
    }

    /**
     * Returning 0 declares no special contents such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up a static CREATOR field to rebuild instances, hence the companion's name.
     */
    companion object CREATOR : Parcelable.Creator<DisItemListBean> {
        override fun createFromParcel(parcel: Parcel): DisItemListBean {
            return DisItemListBean(parcel)
        }

        override fun newArray(size: Int): Array<DisItemListBean?> {
            return arrayOfNulls(size)
        }
    }
}
