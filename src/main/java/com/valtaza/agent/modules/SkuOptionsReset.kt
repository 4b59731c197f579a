/*
 * Carries a product's price range, stock, name, attribute list and SKU list through a Parcel.
 * writeToParcel and the Parcel constructor must keep the same field order. Each list is written as
 * its size followed by its entries, and each entry writes itself with its own writeToParcel.
 */
package com.valtaza.agent.modules

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

data class SkuOptionsReset (
    var max:String,//最高价格区间
    var min:String,//最低价格区间
    var stock:Int,//库存
    var sku_num:Int,//sku数量
    var icon:String,//图标
    var gid:Int,//商品ID
    var goods_name:String,//商品名称
    var attr_list: List<Attribute>,//规格弹窗内容信息
    var sku_list: List<SkuAttribute>,//商品sku
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        mutableListOf<Attribute>().apply {
            // This count must match the size written before the attribute entries, or every later
            // read goes out of step.
            val size = parcel.readInt()
            repeat(size) {
                add(parcelableCreator<Attribute>().createFromParcel(parcel))
            }
        },
        mutableListOf<SkuAttribute>().apply {
            val listSize = parcel.readInt()
            repeat(listSize) {
                // SkuAttribute entries are read through its CREATOR field, while Attribute entries
                // use parcelableCreator. Either way, each read has to consume what the matching
                // writeToParcel wrote.
                add(SkuAttribute.CREATOR.createFromParcel(parcel))
            }
        }
    ) {}

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(max)
        parcel.writeString(min)
        parcel.writeInt(stock)
        parcel.writeInt(sku_num)
        parcel.writeString(icon)
        parcel.writeInt(gid)
        parcel.writeString(goods_name)
        // attr_list is written before sku_list to match the constructor's read order. An empty
        // list writes just 0 and reads back as an empty list.
        parcel.writeInt(attr_list.size)
        for (i in attr_list) {
            i.writeToParcel(parcel,flags)
        }
        parcel.writeInt(sku_list.size)
        for (i in sku_list) {
            i.writeToParcel(parcel, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SkuOptionsReset> = object : Parcelable.Creator<SkuOptionsReset> {
            override fun createFromParcel(parcel: Parcel): SkuOptionsReset {
                return SkuOptionsReset(parcel)
            }

            override fun newArray(size: Int): Array<SkuOptionsReset?> {
                return arrayOfNulls(size)
            }
        }
    }
}
