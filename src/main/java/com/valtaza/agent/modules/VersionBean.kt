/*
 * Holds nullable download and explain strings and a force flag.
 */
package com.valtaza.agent.modules

data class VersionBean(var download: String?, var explain: String?, var force: Boolean)
