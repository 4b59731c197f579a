/*
 * SkuAttribute holds one cart SKU attribute, with its prices, stock, order quantities and
 * selection totals, and makes it Parcelable by hand so Android components can pass it.
 * writeToParcel flattens the fields in constructor order, and Creator.createFromParcel reads them
 * back in that same order, so the two must always change together. getEditPrice hands callers
 * whichever price applies, along with a flag telling whether it was changed.
 */
package com.valtaza.agent.modules

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

/**
 * 说明:购物车商品SKU属性模块
 */
data class SkuAttribute(var id: Int,  //属性id
                        var pid: Int,  //属性父id
                        var name: String,  //属性名
                        var sort: Int,//属性权重
                        var price: String,  //价格
                        var price_changed: String?,//改后的价格
                        var icon: String,  //图标
                        var stock: Int, //库存量
                        var moq: Int,//起订量
                        var add_num: Int,//增加的件数
                        var attr_i: String,//属性id列表  字符串
                        var p_no: String?,//单号  字符串
                        var goods_name: String?,//商品名称  字符串
                        var s_no_name: String?,//店铺名称  字符串
                        var other: OtherBean?,//其他属性
                        var gid: Int,  //商品id
                        val brokerage: String?, //佣金级别文字描述
                        /**
                         * 该属性下的选购数
                         */
                        var select_num:Int=0,
                        /**
                         * 该属性下的选购总价
                         */
                        var item_all_price:String?,
                        /**
                         * 拼接的完整属性名
                         */
                        var joinFullAttributeName:String?
                       ):Parcelable {

    /**
     * Returning 0 reports that the flattened contents carry no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    // 有改后的价格时传改后价格和true，否则传原价和false
    fun getEditPrice(block:(price:String,isChanged:Boolean)->String):String=if(price_changed.isNullOrEmpty()) block(price,false) else block(price_changed!!,true)



    /**
     * This write order is the parcel format. The reader consumes values by position, so adding,
     * removing or reordering a field here must be mirrored in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(pid)
        parcel.writeString(name)
        parcel.writeInt(sort)
        parcel.writeString(price)
        parcel.writeString(price_changed)
        parcel.writeString(icon)
        parcel.writeInt(stock)
        parcel.writeInt(moq)
        parcel.writeInt(add_num)
        parcel.writeString(attr_i)
        parcel.writeString(p_no)
        parcel.writeString(goods_name)
        parcel.writeString(s_no_name)
        // A 0/1 marker comes before the optional nested object. If other is null, only 0 is
        // written, and the reader then yields null without reading any OtherBean data.
        if (other==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            other!!.writeToParcel(parcel, flags)
        }
        parcel.writeInt(gid)
        parcel.writeString(brokerage)
        parcel.writeInt(select_num)
        parcel.writeString(item_all_price)
        parcel.writeString(joinFullAttributeName)
    }

    class Creator : Parcelable.Creator<SkuAttribute> {
        override fun createFromParcel(parcel: Parcel): SkuAttribute {
            // Arguments are read in exactly the order writeToParcel writes them. The name, price,
            // icon and attr_i properties are non-null and are asserted with !!. OtherBean is read
            // only when the marker is nonzero.
            return SkuAttribute(parcel.readInt(), parcel.readInt(), parcel.readString()!!, parcel.readInt(),
                    parcel.readString()!!, parcel.readString(), parcel.readString()!!, parcel.readInt(), parcel.readInt(),
                    parcel.readInt(), parcel.readString()!!, parcel.readString(), parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcelableCreator<OtherBean>().createFromParcel(parcel),
                    parcel.readInt(), parcel.readString(), parcel.readInt(), parcel.readString(), parcel.readString())
        }

        /**
         * The framework uses this to allocate typed arrays that it fills later, so every slot
         * starts null.
         */
        override fun newArray(size: Int): Array<SkuAttribute?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SkuAttribute> = Creator()
    }
}
