package com.valtaza.agent.modules

import androidx.annotation.Keep

/**
 * 选中的门店等相关信息
 */
@Keep
data class ChoiceShopListResp(
    var list: MutableList<ChoiceItemBean>?
)
