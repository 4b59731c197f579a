/*
 * Pairs a ResponWrap of ShopPaperBean with a mutable JoinType string.
 */
package com.valtaza.agent.order.event

import com.valtaza.agent.api.data.ShopPaperBean
import com.valtaza.network.ResponWrap

data class SystemShopPaper(var mBean: ResponWrap<ShopPaperBean>, var JoinType: String)
