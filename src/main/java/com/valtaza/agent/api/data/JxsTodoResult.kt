/*
 * Holds two optional pending counts, each null unless a value is supplied.
 */
package com.valtaza.agent.api.data

data class JxsTodoResult(val open_pending_num:Int? = null, val pending_offline_shop_num:Int? = null)
