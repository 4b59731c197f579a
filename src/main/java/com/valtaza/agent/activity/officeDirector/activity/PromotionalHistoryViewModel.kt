/*
 * Provides the promotion history as LiveData. Its value is set once, when the view model is
 * constructed, and nothing in this class changes it later.
 */
package com.valtaza.agent.activity.officeDirector.activity

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import sales.Promotional
import sales.PromotionStatus

class PromotionalHistoryViewModel : ViewModel() {
    val historyEvent = MutableLiveData<List<Promotional>>().apply {
        // There are three entries, one each for INACTIVE, ACTIVE and COMPLETED, with percentages
        // 0, 45 and 100. This means each named branch of the row binder's status switch is
        // reached.
        value = mutableListOf(
            Promotional(
                "广州分公司2021年7月\n多品联动终端促销活动",
                "2021.08.01-2021.08.30",
                0f,
                PromotionStatus.INACTIVE
            ),
            Promotional(
                "广州分公司2021年7月\n多品联动终端促销活动",
                "2021.07.01-2021.07.30",
                45f,
                PromotionStatus.ACTIVE
            ),
            Promotional(
                "广州分公司2021年7月\n多品联动终端促销活动",
                "2021.05.01-2021.05.30",
                100f,
                PromotionStatus.COMPLETED
            )
        )
    }

}
