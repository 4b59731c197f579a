/*
 * Holds one row of a sales-activity list: activity dates, purchase and signing counts and rates,
 * shop, office and package details. It is a multi-type list entity whose view type comes from
 * evenType, and it can be passed between Android components as a Parcelable. writeToParcel writes
 * every property in constructor order, and Creator reads them back in the same order, passing them
 * by position to the primary constructor. Adding, removing or reordering a property means changing
 * the constructor, writeToParcel and createFromParcel together.
 */
package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * Description: 展业活动列表数据
 */
data class EvenExerciseData(
    var id: Int = 0,
    var title: String? = "",
    var start_time: String? = "",
    var end_time: String? = "",
    var status: Int = 0,
    var type_num: Int = 0,
    var pur_num: Int = 0,
    var pur_signed_num: Int = 0,   //认购签约数
    var pur_signed_rate: Float = 0f,  //签约率
    var pur_completed_num: Int = 0,//交易完成数
    var pur_completed_rate: Float = 0f,//完成率
    var shop_num: Int = 0,
    var buy_num: Int = 0,  //购买数
    var evenType: Int = 0,// 列表项类型
    var need_num: Int = 0,
    var expansion: Boolean = false,//展开标志位
    var pro_id: Int = 0,
    var pur_id: Int = 0,
    var dis_id: Int = 0,
    var office_id: Int = 0,
    var office_name: String? = "",
    var name: String? = "",
    var picture: String? = "",
    var shop_name: String? = "",
    var buy_count: Int = 0,
    var meal_name: String? = "",
    var meal_Type: Int = 0,
    var meal_type_name: String? = "",
    var type: Int = 0,
    var award_good_info: String? = null
) : MultiItemEntity, Parcelable {

    /**
     * The adapter chooses a row's layout from this value, so setting evenType changes how the item
     * is drawn.
     */
    override val itemType: Int
        get() = evenType

    /**
     * Every read must match the type and position of the matching write. For example, the ninth
     * value is read as a float for pur_signed_rate. A mismatch shifts every later field.
     */
    class Creator : Parcelable.Creator<EvenExerciseData> {
        override fun createFromParcel(parcel: Parcel): EvenExerciseData {
            return EvenExerciseData(
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readFloat(),
                parcel.readInt(),
                parcel.readFloat(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString()
            )
        }

        /**
         * Returns an array of the requested size with every slot null, for Android to fill.
         */
        override fun newArray(size: Int): Array<EvenExerciseData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EvenExerciseData> = Creator()
    }

    /**
     * Nullable strings are written as they are, so readString can return null for them.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(title)
        parcel.writeString(start_time)
        parcel.writeString(end_time)
        parcel.writeInt(status)
        parcel.writeInt(type_num)
        parcel.writeInt(pur_num)
        parcel.writeInt(pur_signed_num)
        parcel.writeFloat(pur_signed_rate)
        parcel.writeInt(pur_completed_num)
        parcel.writeFloat(pur_completed_rate)
        parcel.writeInt(shop_num)
        parcel.writeInt(buy_num)
        parcel.writeInt(evenType)
        parcel.writeInt(need_num)
        // The Boolean is stored as 1 or 0 and read back with != 0.
        parcel.writeInt(if (expansion) 1 else 0)
        parcel.writeInt(pro_id)
        parcel.writeInt(pur_id)
        parcel.writeInt(dis_id)
        parcel.writeInt(office_id)
        parcel.writeString(office_name)
        parcel.writeString(name)
        parcel.writeString(picture)
        parcel.writeString(shop_name)
        parcel.writeInt(buy_count)
        parcel.writeString(meal_name)
        parcel.writeInt(meal_Type)
        parcel.writeString(meal_type_name)
        parcel.writeInt(type)
        parcel.writeString(award_good_info)
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

}
