/*
 * One refund entry nested in RecordListBean; it implements Serializable so the enclosing record
 * can be serialized.
 */
package com.valtaza.agent.modules

import java.io.Serializable

data class RefundListBean(    var brand: Int,
                              var title: String,
                              var money: Double
):Serializable
