/*
 * Converts a raw response into a ShopStepBean response by round-tripping its data through JSON
 * when the code is "1" or "3"; any other code keeps code and message but drops the data.
 */
package com.valtaza.agent.activity.kpi.visit.viewModels

import com.blankj.utilcode.util.GsonUtils
import com.valtaza.agent.api.data.ShopStepBean
import com.valtaza.network.ResponWrap

object ShopStepParser : (ResponWrap<Any>) -> ResponWrap<ShopStepBean> {

    override fun invoke(resp: ResponWrap<Any>): ResponWrap<ShopStepBean> =
        if (resp.code == "1" || resp.code == "3") {
            ResponWrap(
                GsonUtils.fromJson(GsonUtils.toJson(resp.data), ShopStepBean::class.java),
                resp.code,
                resp.msg
            )
        } else {
            ResponWrap(null, resp.code, resp.msg)
        }
}
