/*
 * Abstract model: subclasses supply a nullable title and type, plus a drawable icon id.
 */
package com.valtaza.agent.modules

import androidx.annotation.DrawableRes

abstract class ABaseMyCashCoupon() {

    abstract val title: String?

    abstract val type: Int?

    @get:DrawableRes
    abstract val iconResource: Int

}
