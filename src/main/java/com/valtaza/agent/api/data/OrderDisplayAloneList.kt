/*
 * Carries one order display entry (counts, award settings and three optional nested collections)
 * and hand-codes its Parcel format, passing 1 to the Purchase constructor. writeToParcel emits
 * nine scalars first. Then, for each of dis_list, award_goods and goods_list, it writes a 0/1
 * presence flag, and the two lists also write a size followed by each element.
 * Creator.createFromParcel reads those values back in the same order, so any field added or moved
 * in one method must be mirrored in the other, or every later read shifts.
 */
package com.valtaza.agent.api.data

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.valtaza.agent.modules.IconItem
import com.valtaza.agent.modules.Purchase
import java.util.ArrayList

data class OrderDisplayAloneList(
    var dis_id : Int,
    var dis_name : String?,
    var s_type : String?,
    var dis_label : String?,
    var type_name : String?,
    var completed_num : Int,
    var need_num : Int,
    val dis_award_num : Int,
    var dis_award_type : Int,
    var dis_list : MutableList<DisItemListBean>?,
    var award_goods : AwardGoodsList?,
    var goods_list : MutableList<IconItem>?
):Purchase(1){

    /**
     * Reached through CREATOR, which Parcel unmarshalling uses to rebuild instances.
     */
    class Creator : Parcelable.Creator<OrderDisplayAloneList> {
        override fun createFromParcel(parcel: Parcel): OrderDisplayAloneList {
            val dis_id = parcel.readInt()
            val dis_name = parcel.readString()
            val s_type = parcel.readString()
            val dis_label = parcel.readString()
            val type_name = parcel.readString()
            val completed_num  =parcel.readInt()
            val need_num  = parcel.readInt()
            val dis_award_num = parcel.readInt()
            val dis_award_type = parcel.readInt()

            var dis_list: ArrayList<DisItemListBean>? = null
            // A zero flag leaves dis_list null; otherwise a size follows. For example, flag 1 then
            // size 2 means two DisItemListBean records are read in sequence.
            val d_isnull = parcel.readInt()
            if(d_isnull != 0){
                dis_list = arrayListOf()
                val size = parcel.readInt()
                for(i in 0 until size){
                    dis_list.add(DisItemListBean.CREATOR.createFromParcel(parcel))
                }
            }

            var award_goods_list: AwardGoodsList? = null
            val a_isnull = parcel.readInt()
            if(a_isnull != 0){
                // No size is stored here: the single AwardGoodsList record follows its flag
                // directly.
                award_goods_list = AwardGoodsList.CREATOR.createFromParcel(parcel)
            }

            var goods_list: ArrayList<IconItem>? = null
            val g_isnull = parcel.readInt()
            if(g_isnull != 0){
                goods_list = arrayListOf()
                val size = parcel.readInt()
                for(i in 0 until size){
                    // Each element is read with IconItem's creator, so it must match what
                    // IconItem.writeToParcel wrote.
                    goods_list.add(parcelableCreator<IconItem>().createFromParcel(parcel))
                }
            }

            return OrderDisplayAloneList(dis_id,dis_name,s_type,dis_label,type_name,completed_num,need_num,dis_award_num,dis_award_type,dis_list,award_goods_list,goods_list)
        }

        override fun newArray(size: Int): Array<OrderDisplayAloneList?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(dis_id)
        out.writeString(dis_name)
        out.writeString(s_type)
        out.writeString(dis_label)
        out.writeString(type_name)
        out.writeInt(completed_num)
        out.writeInt(need_num)
        out.writeInt(dis_award_num)
        out.writeInt(dis_award_type)

        // Flag 0 with no size marks null, so an empty list (flag 1, size 0) reads back empty
        // rather than null.
        if(dis_list == null){
            //为空
            out.writeInt(0)
        }else{
            out.writeInt(1)
            out.writeInt(dis_list?.size ?: 0)
            for(item in dis_list!!){
                item.writeToParcel(out, flags)
            }
        }

        if(award_goods == null){
            //为空
            out.writeInt(0)
        }else{
            out.writeInt(1)
            award_goods?.writeToParcel(out, flags)
        }


        if(goods_list == null){
            //为空
            out.writeInt(0)
        }else{
            out.writeInt(1)
            out.writeInt(goods_list?.size ?: 0)
            for(item in goods_list!!){
                item.writeToParcel(out, flags)
            }
        }
    }

    companion object{
        @JvmField
        val CREATOR: Parcelable.Creator<OrderDisplayAloneList> = Creator()
    }
}
