/*
 * Holds a show flag and a CompetModel list.
 */
package com.valtaza.agent.api.datamodule

//竞品模型
data class CompetitorsModel(
    val show: Boolean = false,  //是否显示
    val list: List<CompetModel> = emptyList(),
) {
    /**
     * False when the list is empty.
     */
    fun isListAnyEnabled(): Boolean {
        return this.list.any { it.checked && it.enabled }
    }
}
