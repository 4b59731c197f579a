/*
 * Holds a single mutable oid value as a data class.
 */
package com.valtaza.agent.modules

data class OfflineAddScanBean(var oid: Int)
