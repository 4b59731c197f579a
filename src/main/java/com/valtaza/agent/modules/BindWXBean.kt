/*
 * Wraps a single nullable BindInfoBean, so the whole profile may be absent.
 */
package com.valtaza.agent.modules

data class BindWXBean(
    var wx_info:BindInfoBean?
)
