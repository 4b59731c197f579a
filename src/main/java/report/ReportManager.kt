package report

import androidx.work.WorkManager
import com.blankj.utilcode.util.Utils
import com.valtaza.agent.buried.BuriedReportWork

/**
 * Holds the upload of the stored page and click records (BuriedReportWork) in WorkManager.
 */
class ReportManager private constructor() {
    companion object {
        val instance: ReportManager by lazy { ReportManager() }
    }

    /**
     * Cancels every queued upload; a run already in progress finishes.
     */
    fun cancel() {
        WorkManager.getInstance(Utils.getApp()).cancelAllWorkByTag(BuriedReportWork::class.java.name)
    }
}
