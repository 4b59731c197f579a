package com.valtaza.agent.api.data

/**
 * @property citic_ad List<CiticAD>?
 * @property citic2_ad List<CiticAD>?
 */
data class ZXConfigListResp(
    var citic_ad:MutableList<CiticAD>?,
    var citic2_ad:MutableList<CiticAD>?
)
