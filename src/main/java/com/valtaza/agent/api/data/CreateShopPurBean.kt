/*
 * Holds five nullable integers and four nullable lists of nested parcelable items, and moves them
 * through an Android Parcel. writeToParcel walks the fields in declaration order, writing a
 * presence flag before each one; lists are followed by their size and then each element's own
 * parcel form. createFromParcel reads that same sequence back, so adding, removing or reordering a
 * field means changing both methods together, or every later value is read from the wrong
 * position.
 */
package com.valtaza.agent.api.data

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

/**
 * Every field is a nullable var, so any of them can be cleared after construction, and the parcel
 * code has to encode nulls itself.
 */
data class CreateShopPurBean(
    var pur_id: Int?,//主单id
    var num: Int?,//商品发放数量
    var sku: MutableList<PurSkuBean>?,//商品明细
    var pur_award_num: Int?,//采购奖励数
    var dis_award_num: Int?,//分货奖励数
    var zm_new_num: Int?,//店铺新增终端数
    var dis: MutableList<DisRequest>?,//终端明分货干菜单
    var mit: MutableList<MITCreateData>?,//目标列表
    var pur_award: MutableList<PurAwardChoose>?//礼品商品
):Parcelable{
    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * when it unparcels this type.
     */
    companion object CREATOR : Parcelable.Creator<CreateShopPurBean> {
        /**
         * Each leading readInt is the flag: 0 gives null, and anything else means the value or
         * list size comes next. For example, the ints 1, 7, 0 give pur_id 7 and num null.
         */
        override fun createFromParcel(parcel: Parcel): CreateShopPurBean {
            // Each value is preceded by a flag: 0 means null; lists then carry their size
            return CreateShopPurBean(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt().let { size ->
                    ArrayList<PurSkuBean>(size).apply {
                        // A flag of 1 followed by a size of 0 gives an empty list rather than
                        // null, so both states survive the round trip.
                        repeat(size){
                            add(parcelableCreator<PurSkuBean>().createFromParcel(parcel))
                        }
                    }
                },
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt().let { size ->
                    ArrayList<DisRequest>(size).apply {
                        repeat(size){
                            // DisRequest and PurAwardChoose are called as their own creators,
                            // while PurSkuBean and MITCreateData are found through
                            // parcelableCreator. Each must read exactly what its writeToParcel
                            // wrote.
                            add(DisRequest.createFromParcel(parcel))
                        }
                    }
                },
                if (parcel.readInt() == 0) null else parcel.readInt().let { size ->
                    ArrayList<MITCreateData>(size).apply {
                        repeat(size){
                            add(parcelableCreator<MITCreateData>().createFromParcel(parcel))
                        }
                    }
                },
                if (parcel.readInt() == 0) null else parcel.readInt().let { size ->
                    ArrayList<PurAwardChoose>(size).apply {
                        repeat(size){
                            add(PurAwardChoose.createFromParcel(parcel))
                        }
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<CreateShopPurBean?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Kotlin cannot smart-cast these var properties after a null check, which is why each branch
     * repeats the property with !!.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            if (pur_id == null){
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(pur_id!!)
            }
            if (num == null){
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(num!!)
            }
            if (sku == null){
                writeInt(0)
            } else {
                writeInt(1)
                // The size goes before the elements so the reader knows how many element reads to
                // run. The elements themselves carry no null flag.
                writeInt(sku!!.size)
                sku!!.forEach {
                    it.writeToParcel(parcel,flags)
                }
            }
            if (pur_award_num == null){
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(pur_award_num!!)
            }
            if (dis_award_num == null){
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(dis_award_num!!)
            }
            if (zm_new_num == null){
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(zm_new_num!!)
            }
            if (dis == null){
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(dis!!.size)
                dis!!.forEach {
                    it.writeToParcel(parcel,flags)
                }
            }
            if (mit == null){
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(mit!!.size)
                mit!!.forEach {
                    it.writeToParcel(parcel, flags)
                }
            }
            if (pur_award == null){
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(pur_award!!.size)
                pur_award!!.forEach {
                    it.writeToParcel(parcel,flags)
                }
            }
        }
    }

    /**
     * Returning 0 declares that no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }
}
