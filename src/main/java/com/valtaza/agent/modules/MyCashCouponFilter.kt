package com.valtaza.agent.modules

import androidx.annotation.DrawableRes

/**
 * icon must be a drawable resource id; getType returns mType, which may be null.
 */
class MyCashCouponFilter(@DrawableRes var icon:Int, var mTitle:String, var mType:Int? = null) : ABaseMyCashCoupon(){
    override fun getTitle(): String {
        return mTitle
    }

    override fun getIconResource(): Int {
        return icon
    }

    override fun getType(): Int? {
        return mType
    }
}
