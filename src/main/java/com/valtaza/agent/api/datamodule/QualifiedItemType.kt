/*
 * Sealed hierarchy of exactly three singleton cases, so a `when` over PUR, DIS and UNKNOWN can be
 * exhaustive.
 */
package com.valtaza.agent.api.datamodule

sealed class QualifiedItemType {
    object PUR : QualifiedItemType()
    object DIS : QualifiedItemType()

    object UNKNOWN : QualifiedItemType()
}
