/*
 * Carries one brand's data and implements Parcelable by hand. The Parcel constructor must read
 * fields in exactly the order writeToParcel writes them: brand, brand_name, spu_icon, icon,
 * is_hide, num, the expire block, the list block, remind, unit. Adding or reordering a field means
 * changing both, or every later value is read out of place.
 */
package com.valtaza.agent.api.data

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

data class BrandItem(
    /// SPU品牌id
    val brand: Int = 0,
    val brand_name: String = "",
    /// 品牌默认icon
    val spu_icon: String = "",
    ///  专属品牌icon
    val icon: String? = "",
    ///  品牌状态：0显示，1隐藏
    val is_hide: Int = 0,
    ///  商品数量
    val num: Int = 0,
    ///  临期商品信息
    val expire:List<ExpireItem>?= emptyList(),
    val list: List<SkuBrandItem> = emptyList(),
    val remind: String? = null,
    ///单位名称
    val unit: String? = null,
): Parcelable{
    /**
     * brand_name and spu_icon are read with !!, so a null string at either position throws a
     * NullPointerException.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        if (parcel.readInt() == 0) {
            // A leading 0 restores a null expire; any other flag is followed by a count and that
            // many ExpireItem records.
            null
        } else {
            val count = parcel.readInt()
            arrayListOf<ExpireItem>().apply {
                for (i in 0 until count) {
                    add(parcelableCreator<ExpireItem>().createFromParcel(parcel))
                }
            }
        },
        mutableListOf<SkuBrandItem>().apply {
            // The list has no null flag, because its size is always written; a count of 0 gives an
            // empty list.
            val count = parcel.readInt()
            var index = 0
            while (index != count) {
                index += 1
                add(parcelableCreator<SkuBrandItem>().createFromParcel(parcel))
            }
        },
        parcel.readString(),
        parcel.readString(),
    )

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.brand)
        dest.writeString(this.brand_name)
        dest.writeString(this.spu_icon)
        dest.writeString(this.icon)
        dest.writeInt(this.is_hide)
        dest.writeInt(this.num)
        // A null expire writes a single 0, while a non-null one writes 1 and then its size, so an
        // empty list stays distinct from null; two items write 1, 2, then each item.
        if (expire == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(expire.size)
            expire.forEach {
                // Each item is written inline with its own writeToParcel, matching the creator the
                // constructor reads with.
                it.writeToParcel(dest,flags)
            }
        }
        dest.writeInt(this.list.size)
        list.forEach {
            it.writeToParcel(dest,flags)
        }
        dest.writeString(this.remind)
        dest.writeString(this.unit)

    }
    /**
     * Named CREATOR so the Parcelable machinery can find it; newArray returns an array of nulls
     * for the caller to fill.
     */
    companion object CREATOR : Parcelable.Creator<BrandItem> {
        override fun createFromParcel(parcel: Parcel): BrandItem {
            return BrandItem(parcel)
        }

        override fun newArray(size: Int): Array<BrandItem?> {
            return arrayOfNulls(size)
        }
    }

}
