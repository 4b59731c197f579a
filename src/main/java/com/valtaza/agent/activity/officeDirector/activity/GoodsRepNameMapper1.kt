/*
 * Function object returning a GoodsRepListBean's r_name as a CharSequence; it has no state.
 */
package com.valtaza.agent.activity.officeDirector.activity

import com.valtaza.agent.api.data.GoodsRepListBean

object GoodsRepNameMapper1 : (GoodsRepListBean) -> CharSequence {
    override fun invoke(rValue: GoodsRepListBean): CharSequence {
        return rValue.r_name
    }
}
