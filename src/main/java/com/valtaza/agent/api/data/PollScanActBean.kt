/*
 * Carries status and sid integers with three nullable text fields; data-class equality compares
 * all five.
 */
package com.valtaza.agent.api.data

data class PollScanActBean(
                           var status: Int,
                           var sid: Int,
                           var shop_name: String?,
                           var address: String?,
                           var act_name: String?)
