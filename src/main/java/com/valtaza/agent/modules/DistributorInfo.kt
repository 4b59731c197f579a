/*
 * A Serializable distributor list entry that picks its adapter row type from its own condition and
 * image fields.
 */
package com.valtaza.agent.modules

import android.text.TextUtils

import androidx.compose.runtime.internal.StabilityInferred

import com.chad.library.adapter.base.entity.MultiItemEntity

import java.io.Serializable

@StabilityInferred(parameters = 0)
class DistributorInfo(
    var id:Int,
    var condition: Int,
    var name:String,
    var picture:String?,
    var contact:String,
    var mobile:String,
    var address:String,
    var img:String,
    var lat:String,
    var lng:String,
    var sid:Int?,
    var distance:Int,
    var signs_url: String,
    var info: String,
    var goods_list: List<GoodsEntity>?
) : MultiItemEntity,Serializable {

    /**
     * Condition 0 or 4 takes precedence and gives TYPE_ITEM_L0. Otherwise a non-empty img gives
     * TYPE_ITEM_L1 and an empty one gives TYPE_ITEM_L2. For example, condition 4 with an image
     * still yields 0, and condition 2 with no image yields 2.
     */
    override val itemType: Int
        get() = if (condition == 0 || condition == 4) TYPE_ITEM_L0 else if (!TextUtils.isEmpty(img)) TYPE_ITEM_L1 else TYPE_ITEM_L2

    /**
     * The string lists every constructor field except picture.
     */
    override fun toString(): String {
        return "DistributorInfo(id=$id, condition=$condition, name='$name', contact='$contact', mobile='$mobile', address='$address', img='$img', lat='$lat', lng='$lng', sid=$sid, distance=$distance, signs_url='$signs_url', info='$info', goods_list=$goods_list)"
    }


    companion object{
        const val TYPE_ITEM_L0 = 0
        const val TYPE_ITEM_L1 = 1
        const val TYPE_ITEM_L2 = 2
    }

}
