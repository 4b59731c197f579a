/*
 * Holds one shop entry with its offline sign code and grade. It derives a completion flag, a
 * grouped-status flag, a text color resource and a grade label from those codes. It also writes
 * itself to an Android Parcel and reads itself back in the same field order.
 */
package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable
import com.blankj.utilcode.util.StringUtils
import com.valtaza.network.R

data class ProShopModel(
    val id: Int,
    val pro_id: Int,
    val offline_sign: Int,
    val shop_id: Int,
    val lat: String,
    val lng: String,
    val shop_name: String,
    val picture: String,
    val address: String?,
    val grade:Int,
    val distance: Int,
    val offline_sign_name:String?
): Parcelable{

    /**是否完成*/
    fun isComplete(): Boolean{
        // Compares through SignStatus.of rather than the raw code, so which offline_sign value
        // counts as completed is decided there.
        return SignStatus.of(offline_sign) == SignStatus.Completed
    }

    /**是否为未派发、未制作或已过期*/
    val isSituation3: Boolean
        get() {
            val status=SignStatus.of(offline_sign)
            return status == SignStatus.NotDistributed || status == SignStatus.DidNotMake || status == SignStatus.Expired
        }

    /**根据状态描述颜色*/
    fun desColorByStatus(): Int{
        // Matches raw codes directly instead of going through SignStatus. The codes -1, -2 and 2
        // share one color, and any unlisted code, such as 3, falls to color_333333.
        return when(offline_sign){
            -1,-2,2 -> {
                R.color.color_999999
            }
            0 -> {
                R.color.color_e3001b
            }
            1 -> {
                R.color.color_000000
            }
            else -> R.color.color_333333
        }
    }

    /**
     * 描述等级
     * */
    fun desByGrade(): String{
        // Only grades 2 and 3 get their own labels. Every other value, including 0 or a negative,
        // gets the ordinary label.
        return when(grade){
            2 -> StringUtils.getString(R.string.key_point)
            3 -> StringUtils.getString(R.string.flagship)
            else -> StringUtils.getString(R.string.ordinary)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The write order must match the read order in createFromParcel exactly. Changing it on
        // one side only would shift every later value.
        dest.writeInt(id)
        dest.writeInt(pro_id)
        dest.writeInt(offline_sign)
        dest.writeInt(shop_id)
        dest.writeString(lat)
        dest.writeString(lng)
        dest.writeString(shop_name)
        dest.writeString(picture)
        dest.writeString(address)
        dest.writeInt(grade)
        dest.writeInt(distance)
        dest.writeString(offline_sign_name)
    }

    companion object CREATOR : Parcelable.Creator<ProShopModel> {
        override fun createFromParcel(parcel: Parcel): ProShopModel {
            // The four non-null strings are unwrapped with !!, which holds because writeToParcel
            // writes them from non-null properties. address and offline_sign_name are read as
            // nullable.
            return ProShopModel(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<ProShopModel?> {
            return arrayOfNulls(size)
        }
    }
}
