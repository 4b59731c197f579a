/*
 * Holds the promoting record screen's state: loading flags, the exec and shop ids to query, the
 * paging position and size, and the loaded records.
 */
package app.promoting.ui

import app.mvi.ScreenState
import com.valtaza.agent.modules.SomeonePromotingRecord

data class SomeonePromotingRecordState(
    override val loading: Boolean = false,
    override val loadMoreEnable: Boolean = false,
    val execId: Int = 0,
    val next: Int = 1,
    val pageSize: Int = 10,
    val shopId: Int = 0,
    val shopStepRecords: List<SomeonePromotingRecord> = emptyList(),
) : ScreenState
