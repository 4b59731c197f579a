/*
 * Holds one mutable date_range string, with data-class equality and copy.
 */
package com.valtaza.agent.api.data

data class ChartTrendRequest (var date_range: String)
