/*
 * Groups three nullable card beans, one each under exc, dis and act.
 */
package com.valtaza.agent.api.data

data class DisUserCardNum(
        var exc:CardExcNewBean?,
        var dis:CardDisNewBean?,
        var act:CardActNewBean?
)
