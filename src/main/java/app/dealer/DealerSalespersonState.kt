package app.dealer

import com.airbnb.mvrx.MavericksState
import com.valtaza.agent.api.data.CardItemModel

/**
 * Home of a dealer's salesperson (DealerSalespersonFragment): the header, the store counts and
 * the three cards of application entries.
 */
data class DealerSalespersonState(
    val title: String = "",
    val unreadCount: Int? = null,
    val noticeNum: Int? = null,
    val shopInfoItems: List<CardItemModel> = emptyList(),
    val primaryTabItems: List<CardItemModel> = emptyList(),
    val secondaryTabItems: List<CardItemModel> = emptyList(),
    val extraItems: List<CardItemModel> = emptyList(),
    val onlineOrderAgencyList: List<CardItemModel> = emptyList(),
    val storeInfoList: List<CardItemModel> = emptyList()
) : MavericksState
