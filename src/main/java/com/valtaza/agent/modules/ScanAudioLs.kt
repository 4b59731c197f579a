/*
 * Mutable data-class record pairing three merchant strings with a nullable Shop.
 */
package com.valtaza.agent.modules

/**
 * nextStepNumber defaults to 0 when omitted.
 */
data class ScanAudioLs(var fMerchantId: String,
                       var fPushQrcode: String,
                       var fMerchantName: String,
                       var shop: Shop?,
                       var sid:Int,
                       var nextStepNumber:Int =0
)
