/*
 * Supplies the icon, title and type that ABaseMyCashCoupon asks for from constructor values. Each
 * getter reads its mutable property when called, so reassigning a property changes what the getter
 * returns.
 */
package com.valtaza.agent.modules

import androidx.annotation.DrawableRes

class MyCashCouponFilter(@DrawableRes var icon:Int, var mTitle:String, var mType:Int? = null) : ABaseMyCashCoupon(){
    override val title: String get() {
        return mTitle
    }

    override val iconResource: Int get() {
        return icon
    }

    override val type: Int? get() {
        return mType
    }
}
