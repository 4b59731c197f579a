/*
 * Declares three constants: DIS, PUR and UNKNOWN.
 */
package com.valtaza.agent.activity.kpi.visit.model

enum class QualifiedType{
    DIS,PUR,UNKNOWN
}
