/*
 * Property reference that returns the title String of a DealerSalespersonState, casting whatever
 * receiver get is given to that type.
 */
package com.valtaza.agent.view.fragment

import app.dealer.DealerSalespersonState
import kotlin.jvm.internal.PropertyReference1Impl

// Reference to DealerSalespersonState.title
object TitleProperty : PropertyReference1Impl(
    DealerSalespersonState::class.java, "title", "getTitle()Ljava/lang/String;", 0
) {
    override fun get(receiver: Any?): Any? = (receiver as DealerSalespersonState).title
}
