package com.valtaza.agent.modules

/**
 * Fixed four-entry placeholder list in which every entry holds identical values.
 */
val emptyOrderState =
    listOf(
        OrderStateBean("", 0),
        OrderStateBean("", 0),
        OrderStateBean("", 0),
        OrderStateBean("", 0),
    )
