/*
 * A distribution record that is passed between Android components through hand-written Parcel
 * serialization. writeToParcel emits the fields in declaration order, and the CREATOR companion
 * reads them back in that same order, so the two methods form one wire format that must change
 * together. Each nullable value is preceded by an int presence flag, 0 for absent and 1 for
 * present. Lists also carry their element count before the elements.
 */
package com.valtaza.agent.modules

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

import androidx.compose.runtime.internal.StabilityInferred

import com.valtaza.agent.api.data.AwardGoodsList
import com.valtaza.agent.api.data.PurGoodsList

import java.util.ArrayList

@StabilityInferred(parameters = 0)
data class DisUserPro (

    /**
     * 分销商ID
     */
    var dis_id: Int,

    /**
     * 分销机构名称
     */
    var dis_name:String,

    /**
     * 分销机构口号
     */
    var dis_label: String,

    /**
     * 分销商指标
     */
    var dis_allotted_num: Int,

    /**
     * 该职工的分销量
     */
    var user_dis_num: Int?,

    /**
     * 该职工的本月分销指标任务
     */
    var user_dis_allotted_num: Int?,

    /**
     * 该职工的本月分销量任务
     */
    var user_dis_completed_num: Int?,

    /**
     * 该分销商的签到次数
     */
    var dis_signed_num: Int,

    /**
     * 该分销商的派奖次数
     */
    var dis_award_num: Int,

    /**
     * 奖品信息
     */
    var award_goods: AwardGoodsList?,

    /**
     * 品类名称(规则指标)
     */
    var type_name: String,

    /**
     * 指定商品列表(规则指标)
     */
    var pur_goods_list: List<PurGoodsList>?,

    /**
     * 指定商品列表
     */
    var goods_list: List<IconItem>?,

    /**
     * 通用分销量
     */
    var num: Int,

    /**
     * 分销奖励完成量
     */
    val dis_completed_num: Int

) : Purchase(1), Parcelable {

    /**
     * Naming the companion CREATOR makes Kotlin emit a static CREATOR field on the class, which is
     * where Android looks for a Parcelable's factory.
     */
    companion object CREATOR : Parcelable.Creator<DisUserPro> {
        override fun createFromParcel(parcelIn: Parcel): DisUserPro {
            return DisUserPro(
                dis_id = parcelIn.readInt(),
                dis_name = parcelIn.readString()!!,
                dis_label = parcelIn.readString()!!,
                dis_allotted_num = parcelIn.readInt(),
                user_dis_num = if(parcelIn.readInt() == 0) null else parcelIn.readInt(),
                user_dis_allotted_num = if(parcelIn.readInt() == 0) null else parcelIn.readInt(),
                user_dis_completed_num = if(parcelIn.readInt() == 0) null else parcelIn.readInt(),
                dis_signed_num = parcelIn.readInt(),
                dis_award_num = parcelIn.readInt(),
                award_goods = if (parcelIn.readInt() == 0) null else AwardGoodsList.CREATOR.createFromParcel(parcelIn),
                type_name = parcelIn.readString()!!,
                pur_goods_list = if(parcelIn.readInt() == 0) null else ArrayList<PurGoodsList>().apply {
                    // A list that is present but empty arrives as flag 1 and size 0, which gives
                    // an empty list rather than null.
                    val size = parcelIn.readInt()
                    for (i in 0 until size) { add(parcelableCreator<PurGoodsList>().createFromParcel(parcelIn)) }
                },
                goods_list = if(parcelIn.readInt() == 0) null else ArrayList<IconItem>().apply {
                    val size = parcelIn.readInt()
                    for (i in 0 until size) { add(parcelableCreator<IconItem>().createFromParcel(parcelIn)) }
                },
                num = parcelIn.readInt(),
                dis_completed_num = parcelIn.readInt()
            )
        }

        override fun newArray(size: Int): Array<DisUserPro?> {
            return arrayOfNulls(size)
        }
    }



    /**
     * Each write here pairs with one read in createFromParcel. Adding, dropping or reordering a
     * write without the matching read shifts every later field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeInt(dis_id)
            writeString(dis_name)
            writeString(dis_label)
            writeInt(dis_allotted_num)

            // Null is encoded as a single 0, and a present value as 1 followed by the value, so
            // the reader knows whether a second int follows.
            if(user_dis_num == null) writeInt(0) else {
                writeInt(1)
                writeInt(user_dis_num!!)
            }
            if(user_dis_allotted_num == null) writeInt(0) else {
                writeInt(1)
                writeInt(user_dis_allotted_num!!)
            }
            if(user_dis_completed_num == null) writeInt(0) else {
                writeInt(1)
                writeInt(user_dis_completed_num!!)
            }
            writeInt(dis_signed_num)
            writeInt(dis_award_num)
            if(award_goods == null) writeInt(0) else {
                writeInt(1)
                // The nested object is written inline without a class name, which is why the
                // reader calls AwardGoodsList.CREATOR directly.
                award_goods!!.writeToParcel(this,flags)
            }
            writeString(type_name)
            if(pur_goods_list == null) writeInt(0) else {
                writeInt(1)
                // The count goes before the elements so the reader knows how many to parse. For
                // example, two items write 1, then 2, then both items.
                writeInt(pur_goods_list!!.size)
                pur_goods_list!!.forEach { it.writeToParcel(this, flags) }
            }
            if(goods_list == null) writeInt(0) else {
                writeInt(1)
                writeInt(goods_list!!.size)
                goods_list!!.forEach { it.writeToParcel(this, flags) }
            }
            writeInt(num)
            writeInt(dis_completed_num)
        }
    }

}
