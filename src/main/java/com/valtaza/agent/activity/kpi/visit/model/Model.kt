/*
 * Three constants whose declaration order sets their ordinals, starting with EDIT at zero.
 */
package com.valtaza.agent.activity.kpi.visit.model

enum class Model{
    EDIT,
    ONLY_READ,
    UNKNOWN,
}
