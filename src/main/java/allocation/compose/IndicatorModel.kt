/*
 * Immutable holder for an optional type id, two indexes and optional awards.
 */
package allocation.compose

import com.valtaza.agent.modules.Award

data class IndicatorModel(
    val typeID: Int? = null,
    val index: Int = 0,
    val index_v0: Int = 0,
    val list: List<Award>? = null
)
