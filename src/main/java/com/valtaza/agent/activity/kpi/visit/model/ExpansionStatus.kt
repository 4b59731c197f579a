/*
 * Marks whether a section is shown expanded or collapsed.
 */
package com.valtaza.agent.activity.kpi.visit.model

enum class ExpansionStatus {
    EXPANSION,      // 展开状态
    PACK            // 收起状态
}
