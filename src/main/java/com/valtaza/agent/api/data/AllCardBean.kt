/*
 * Groups three nullable card beans, so any of them may be absent.
 */
package com.valtaza.agent.api.data

data class AllCardBean(
    var exc: CardExcBean?,
    var dis: CardDisBean?,
    var act: CardActBean?
)
