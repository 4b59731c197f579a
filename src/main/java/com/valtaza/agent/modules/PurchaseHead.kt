/*
 * Parcelable Purchase subtype that overrides type and passes it to Purchase's constructor, adding
 * four row descriptions.
 */
package com.valtaza.agent.modules

import kotlinx.parcelize.Parcelize

@Parcelize
data class PurchaseHead(override var type: Int,
                        var row_1_des: String,
                        var row_2_des: String,
                        var row_3_des: String,
                        var row_4_des: String):Purchase(type)
