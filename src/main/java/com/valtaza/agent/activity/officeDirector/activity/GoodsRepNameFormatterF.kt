/*
 * Supplies the display text for a goods rep list entry, which is its r_name field.
 */
package com.valtaza.agent.activity.officeDirector.activity

import com.valtaza.agent.api.data.GoodsRepListBean

object GoodsRepNameFormatterF : (GoodsRepListBean) -> CharSequence {
    override fun invoke(rValue: GoodsRepListBean): CharSequence {
        return rValue.r_name
    }
}
