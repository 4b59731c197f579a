/*
 * Holds a nullable fromType that defaults to 0 when it is omitted.
 */
package com.valtaza.agent.api.datamodule

data class VisitNextEventModel(
    val fromType: Int? = 0,
)
