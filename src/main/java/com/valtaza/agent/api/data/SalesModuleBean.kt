/*
 * Holds a nullable moduleName and an integer moduleId; redpacket_unread defaults to zero when
 * omitted.
 */
package com.valtaza.agent.api.data

data class SalesModuleBean(var moduleName: String?, var moduleId: Int, var redpacket_unread: Int = 0)
