/*
 * Maps a goods rep list entry to its r_name for display as text.
 */
package com.valtaza.agent.activity.officeDirector.activity

import com.valtaza.agent.api.data.GoodsRepListBean

object GoodsRepNameFormatterB : (GoodsRepListBean) -> CharSequence {
    override fun invoke(rValue: GoodsRepListBean): CharSequence = rValue.r_name
}
