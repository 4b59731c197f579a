/*
 * Sealed hierarchy of verification sections, each a data class holding a title, an enabled flag
 * and its own payload. Each subclass passes a distinct fixed type code, 0 through 6, to the base,
 * so callers can branch on the integer or on the subclass.
 */
package app.overseer

import com.valtaza.agent.api.data.FilterItem
import com.valtaza.agent.api.data.FilterModel

/**
 * Title and isEnable are open here and overridden in each subclass constructor, so data-class
 * equality, copy and toString include them.
 */
sealed class TerminalVerification(open val title: String, val type: Int, open val isEnable: Boolean) {

    /**
     * Unlike the other sections, this one has no defaults, so title, filter and enabled flag must
     * all be supplied.
     */
    data class DeliveryListTerminalVerification(
        override val title: String,
        val filter: FilterModel,
        override val isEnable: Boolean,
    ) : TerminalVerification(title, 0, isEnable)

    data class ActivityListTerminalVerification(
        override val title: String = "",
        val list: List<FilterItem>? = null,
        override val isEnable: Boolean = true,
    ) : TerminalVerification(title, 1, isEnable)

    data class MaterialTerminalVerification(
        override val title: String = "",
        val list: List<OptionItem>? = null,
        override val isEnable: Boolean = true,
    ) : TerminalVerification(title, 2, isEnable)

    /**
     * The only section with two payloads, header actions and SKU rows, and either may be null.
     */
    data class FactoryTerminalVerification(
        override val title: String = "",
        val header: List<HeaderActionItem>? = null,
        val list: List<SkuInfo>? = null,
        override val isEnable: Boolean = true,
    ) : TerminalVerification(title, 3, isEnable)

    data class RiskTerminalVerification(
        override val title: String = "",
        val list: List<OptionItem>? = null,
        override val isEnable: Boolean = true,
    ) : TerminalVerification(title, 4, isEnable)

    data class DisplayTerminalVerification(
        override val title: String = "",
        val list: List<OptionItem>? = null,
        override val isEnable: Boolean = true,
    ) : TerminalVerification(title, 5, isEnable)

    /**
     * Uses the highest type code, 6; like the other option-list sections it starts with a null
     * list and enabled.
     */
    data class MarketFeedbackVerification(
        override val title: String = "",
        val list: List<OptionItem>? = null,
        override val isEnable: Boolean = true,
    ) : TerminalVerification(title, 6, isEnable)
}
