/*
 * Mutable data-class shop record in which only paper_id is nullable.
 */
package com.valtaza.agent.modules

/**
 * sid and nextStepNumber both default to 0.
 */
data class ScantAudioShop(
    var sid: Int =0,
    var paper_id: String?,
    var shop_name: String,
    var shop_contact: String,
    var shop_mobile: String,
    var shop_address: String,
    var nextStepNumber:Int =0
)
