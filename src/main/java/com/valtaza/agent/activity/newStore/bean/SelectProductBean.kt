/*
 * Pairs a GoodsEntity with a selection flag that starts unchecked.
 */
package com.valtaza.agent.activity.newStore.bean

import com.valtaza.agent.modules.GoodsEntity

data class SelectProductBean(var goods: GoodsEntity, var checkSelect: Boolean = false)
