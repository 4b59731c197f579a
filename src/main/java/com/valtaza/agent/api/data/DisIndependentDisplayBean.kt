/*
 * Holds one discount record, which can contain nested discounts, award goods and goods icons, and
 * passes it between Android components through hand-written Parcel code. The Creator reads fields
 * in exactly the order writeToParcel writes them. Each nullable Int, object or list is preceded by
 * a 0 (null) or 1 (present) flag, and lists also carry their size. Nested dis_list entries are
 * read and written recursively with the same format.
 */
package com.valtaza.agent.api.data

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

import com.valtaza.agent.modules.IconItem
import com.valtaza.agent.modules.Purchase

import java.util.ArrayList

/**
 * As a data class, equals and hashCode compare every constructor property, including the nested
 * lists.
 */
data class DisIndependentDisplayBean(
    var dis_id: Int,           //折扣id
    var pro_id: Int,           //商品id
    var dis_name: String?,     //折扣名称
    var dis_label: String?,    //标签
    var dis_type: Int,         //1：单品折扣；2赠品折扣
    var type_id: Int,          //折扣设置的id
    var dis_award_type: Int,   //1按实付金额，2按售价
    var type_name: String?,    //标签名称
    var dis_award_num: Int,    //折扣率
    var dis_num: Int,          //限量
    var dis_allotted_num: Int, //已用发放数量
    var dis_lock_num: Int,     //已锁数量
    var dis_completed_num: Int,//已完结数量
    var dis_pending_num : Int, //待处理数量
    var s_type: String?, //	2商品限量；1店铺限量
    var is_selected: Int, //是否选中0否1是
    var maximum_concession: Int?,
    var award_goods: AwardGoodsList?,
    var dis_list: List<DisIndependentDisplayBean>?,
    var goods_list: List<IconItem>?,
    val last_sign_time: String? //上次签署合同时间

) : Purchase(1) {

    class Creator : Parcelable.Creator<DisIndependentDisplayBean> {
        /**
         * The read order must match writeToParcel field for field, so adding or moving a field
         * means changing both places.
         */
        override fun createFromParcel(parcel: Parcel): DisIndependentDisplayBean = DisIndependentDisplayBean(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else AwardGoodsList.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else {
                // element count precedes the items
                val size = parcel.readInt()
                // The size comes straight from the parcel, and a negative value would make the
                // ArrayList constructor throw.
                val list = ArrayList<DisIndependentDisplayBean>(size)
                repeat(size) {
                    // This is a recursive call, and each nested bean reads its whole record,
                    // including its own flags and sublists.
                    list.add(CREATOR.createFromParcel(parcel))
                }
                list
            },
            if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                val list = ArrayList<IconItem>(size)
                repeat(size) {
                    // IconItem's creator is looked up through kotlinx.parcelize on every element,
                    // rather than once per list.
                    list.add(parcelableCreator<IconItem>().createFromParcel(parcel))
                }
                list
            },
            parcel.readString()
            )

        override fun newArray(size: Int): Array<DisIndependentDisplayBean?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<DisIndependentDisplayBean> = Creator()
    }

    /**
     * For example, a null dis_list writes only 0, while a two-item list writes 1, then 2, then two
     * full records.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(this.dis_id)
        out.writeInt(this.pro_id)
        out.writeString(this.dis_name)
        out.writeString(this.dis_label)
        out.writeInt(this.dis_type)
        out.writeInt(this.type_id)
        out.writeInt(this.dis_award_type)
        out.writeString(this.type_name)
        out.writeInt(this.dis_award_num)
        out.writeInt(this.dis_num)
        out.writeInt(this.dis_allotted_num)
        out.writeInt(this.dis_lock_num)
        out.writeInt(this.dis_completed_num)
        out.writeInt(this.dis_pending_num)
        out.writeString(this.s_type)
        out.writeInt(this.is_selected)
        // writeInt cannot take null, so null writes a single 0 and a value of 15 writes 1 followed
        // by 15.
        if(this.maximum_concession==null){
            out.writeInt(0)
        }else{
            out.writeInt(1)
            out.writeInt(this.maximum_concession!!)
        }
        if(this.award_goods==null){
            out.writeInt(0)
        }else{
            out.writeInt(1)
            // AwardGoodsList writes its own fields here, and AwardGoodsList.CREATOR reads them
            // back in the Creator.
            this.award_goods?.writeToParcel(out,flags)
        }
        if(this.dis_list==null){
            out.writeInt(0)
        }else{
            out.writeInt(1)
            out.writeInt(this.dis_list!!.size)
            this.dis_list!!.forEach {
                it.writeToParcel(out,flags)
            }
        }
        if(this.goods_list==null){
            out.writeInt(0)
        }else{
            out.writeInt(1)
            out.writeInt(this.goods_list!!.size)
            this.goods_list!!.forEach {
                it.writeToParcel(out,flags)
            }
        }
        // This is the last field written, matching the final readString in the Creator.
        out.writeString(this.last_sign_time)
    }
}
