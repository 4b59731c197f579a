/*
 * Bundles a JustDate list, a JustTotal summary, and integer next and limit values.
 */
package com.valtaza.agent.api.data

data class JustResp(var list: List<JustDate>, var total: JustTotal, var next: Int, var limit: Int)
