/*
 * Keeps search text per key inside one SearchInfo held on LiveDataBus under SEARCH_INFO_KEY, and
 * maps tab numbers to those keys. putSearchBean updates the SearchInfo returned by getValue, or
 * builds and stores one with setValue when none exists. In both cases it records the key as
 * currentKey.
 */
@file:JvmName("OrderSearchBeanKt")

package com.valtaza.agent.order.event

import com.valtaza.network.LiveDataBus

import java.util.HashMap

/**
 * 搜索信息key
 */
const val SEARCH_INFO_KEY = "search_info_key"

const val SP_OFFLINE_ORDER_KEY = "offline_order_key"

const val SP_ONLINE_ORDER_KEY = "online_order_key"

const val SP_APPLY_ORDER_KEY = "apply_order_key"

const val CK_CHECK_ORDER_KEY = "ck_check_order_key"

const val CK_APPLY_ORDER_KEY = "ck_apply_order_key"

fun putSearchBean(currentKey: String, content: String) {
    LiveDataBus.getValue(SEARCH_INFO_KEY, SearchInfo::class.java).let {
        if (it != null) {
            val keys = it.map.keys
            if (keys.contains(currentKey)) {
                // An existing key only has its search text replaced; currentKey is still updated
                // even if the stored bean is null.
                it.map[currentKey]?.search = content
                it.currentKey = currentKey
            } else {
                it.map[currentKey] = ShopSearchBean(search = content)
                it.currentKey = currentKey
            }
        } else {
            val bean = SearchInfo(
                map = HashMap<String, ShopSearchBean>().apply {
                    put(currentKey, ShopSearchBean(search = content))
                }, currentKey = currentKey
            )
            LiveDataBus.setValue(SEARCH_INFO_KEY, SearchInfo::class.java, bean)
        }
    }
}

/**
 * A missing SearchInfo, map or key all fall through to an empty string.
 */
fun getSearchBean(currentKey: String) = LiveDataBus.getValue(
    SEARCH_INFO_KEY, SearchInfo::class.java
)?.map?.get(currentKey)?.search ?: ""

const val DELETE_SEARCH_KEY = "delete_search_key"

const val DELETE_VISIT_SEARCH_KEY = "delete_visit_search_key"

/**
 * 处理搜索标记
 */
fun handleSearchFlag(tab: Int) = when (tab) {
    // Tab 1 gives the same string as SP_ONLINE_ORDER_KEY; any other tab, including 0 or negatives,
    // gives SP_APPLY_ORDER_KEY's value.
    1 -> "online_order_key"
    else -> "apply_order_key"
}

/**
 * 处理新处方订单搜索标记
 */
fun handleCheckSearchFlag(tab: Int) = when (tab) {
    // Tab 1 matches CK_CHECK_ORDER_KEY; all other tabs match CK_APPLY_ORDER_KEY.
    1 -> "ck_check_order_key"
    else -> "ck_apply_order_key"
}


/**
 * 订单，随访 本地筛选条件选中
 */
fun getOrderFilterResult(key: String = "ORDER_FILTER_CHECK") = LiveDataBus.getValue(key,
    ShopVisitSelectBean::class.java)
