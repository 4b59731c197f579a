/*
 * Holds an item number with optional ids, labels, status codes, a date and four optional lists of
 * nested records, and lets Android pass it between components as a Parcelable. writeToParcel
 * flattens the fields in a fixed sequence, and CREATOR.createFromParcel reads them back in exactly
 * that sequence. The two must change together: adding, removing or reordering a field on one side
 * shifts every later read. Nested list elements are written by their own writeToParcel and rebuilt
 * by their type's creator, so each element type must read back what it writes.
 */
package com.valtaza.agent.activity.kpi.visit.model

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

import com.valtaza.agent.api.datamodule.UpLoadImgDeliveryProviderAISpu
import com.valtaza.agent.modules.IconItem

data class StoreSituation(
    var item: Int,
    var dis_id: Int? = null,
    var image_list: MutableList<StoreSituationImg>? = null,
    var dis_label: String? = null,
    var spu_list: MutableList<UpLoadImgDeliveryProviderAISpu>? = null,
    var goods_list: MutableList<IconItem>? = null,

    val red_dis_label: String? = null,
    val red_status: Int? = null,
    val dis_status: Int? = null,
    val red_goods_list: MutableList<RedGood>? = null,
    val apply_status: Int?=null,
    val date:String? =null
) : Parcelable {

    // Nullable values are written as a 0/1 presence flag; lists as flag, size, then each element.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // item is non-null, so it has no presence flag and is the first value createFromParcel
        // reads.
        parcel.writeInt(item)
        // For example, dis_id = 5 writes 1 then 5, while null writes only 0 and the reader skips
        // the second readInt.
        if (dis_id==null){parcel.writeInt(0)}else{
            parcel.writeInt(1)
            parcel.writeInt(dis_id!!)}
        if (image_list==null){parcel.writeInt(0)}else{
            parcel.writeInt(1)
            // The size goes before the elements so the reader knows how many element blocks to
            // consume; an empty list writes 1, 0 and comes back as an empty list, not null.
            parcel.writeInt(image_list!!.size)
            image_list!!.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        // writeString records null itself, so strings need no separate flag.
        parcel.writeString(dis_label)

        if (spu_list==null){parcel.writeInt(0)}else{
            parcel.writeInt(1)
            parcel.writeInt(spu_list!!.size)
            spu_list!!.forEach {
                it.writeToParcel(parcel, flags)
            }
        }

        if (goods_list==null){parcel.writeInt(0)}else{
            parcel.writeInt(1)
            parcel.writeInt(goods_list!!.size)
            goods_list!!.forEach {
                it.writeToParcel(parcel, flags)
            }
        }

        parcel.writeString(red_dis_label)
        if (red_status==null){parcel.writeInt(0)}else{
            parcel.writeInt(1)
            parcel.writeInt(red_status)
        }
        if (dis_status==null){parcel.writeInt(0)}else{
            parcel.writeInt(1)
            parcel.writeInt(dis_status)
        }
        if (red_goods_list==null){parcel.writeInt(0)}else{
            parcel.writeInt(1)
            parcel.writeInt(red_goods_list!!.size)
            red_goods_list!!.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        if (apply_status==null){parcel.writeInt(0)}else{
            parcel.writeInt(1)
            parcel.writeInt(apply_status)
        }
        parcel.writeString(date)
    }

    /**
     * 0 declares that no file descriptors are contained.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<StoreSituation> {
            // Every read mirrors writeToParcel's order and flag layout; one mismatch misaligns all
            // later fields.
            override fun createFromParcel(parcel: Parcel): StoreSituation {
                val item = parcel.readInt()
                // Only a flag of 0 means null; any other flag value means a value follows.
                val disId = if (parcel.readInt() == 0) null else parcel.readInt()
                val imageList = if (parcel.readInt() == 0) null else {
                    val size = parcel.readInt()
                    // The list is pre-sized to the written count, and an ArrayList satisfies the
                    // MutableList field type.
                    val list = ArrayList<StoreSituationImg>(size)
                    for (i in 0 until size) {
                        // parcelableCreator returns the Parcelable.Creator for the type, which
                        // must consume exactly the bytes StoreSituationImg.writeToParcel produced.
                        list.add(parcelableCreator<StoreSituationImg>().createFromParcel(parcel))
                    }
                    list
                }
                val disLabel = parcel.readString()
                val spuList = if (parcel.readInt() == 0) null else {
                    val size = parcel.readInt()
                    val list = ArrayList<UpLoadImgDeliveryProviderAISpu>(size)
                    for (i in 0 until size) {
                        list.add(parcelableCreator<UpLoadImgDeliveryProviderAISpu>().createFromParcel(parcel))
                    }
                    list
                }
                val goodsList = if (parcel.readInt() == 0) null else {
                    val size = parcel.readInt()
                    val list = ArrayList<IconItem>(size)
                    for (i in 0 until size) {
                        list.add(parcelableCreator<IconItem>().createFromParcel(parcel))
                    }
                    list
                }
                val redDisLabel = parcel.readString()
                val redStatus = if (parcel.readInt() == 0) null else parcel.readInt()
                val disStatus = if (parcel.readInt() == 0) null else parcel.readInt()
                val redGoodsList = if (parcel.readInt() == 0) null else {
                    val size = parcel.readInt()
                    val list = ArrayList<RedGood>(size)
                    for (i in 0 until size) {
                        // RedGood is read through its CREATOR field rather than parcelableCreator,
                        // but it must likewise match RedGood.writeToParcel.
                        list.add(RedGood.CREATOR.createFromParcel(parcel))
                    }
                    list
                }
                val applyStatus = if (parcel.readInt() == 0) null else parcel.readInt()
                val date = parcel.readString()
                // The arguments are positional and must stay in the constructor's parameter order.
                return StoreSituation(
                    item, disId, imageList, disLabel, spuList, goodsList,
                    redDisLabel, redStatus, disStatus, redGoodsList, applyStatus, date
                )
            }

            override fun newArray(size: Int): Array<StoreSituation?> {
                // Used when a Parcel reads arrays of this type; every slot starts as null.
                return arrayOfNulls(size)
            }
        }
    }
}
