package callback

import com.valtaza.agent.api.data.PurIndexBean

/** Clicks out of a purchase/display task list (PurDisListAdapter): a picked distributor's id, or the "go" button of one task. */
interface PurDisCallback {
    fun onDisSelected(disId: Int)
    fun onGoClick(value: PurIndexBean)
}
