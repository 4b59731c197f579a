/*
 * Wraps one nullable watermark string, so readers must handle null.
 */
package com.valtaza.agent.api.data

data class WatermarkBean(
	var watermark: String?
)
