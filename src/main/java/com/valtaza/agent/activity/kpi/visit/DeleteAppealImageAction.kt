package com.valtaza.agent.activity.kpi.visit

import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.activity.kpi.visit.model.AppealDeleteImgReq
import com.valtaza.agent.activity.kpi.visit.model.AppealDetailsItemBean

import network.NetworkUtils2
import com.valtaza.agent.R

// 删除申诉图片：有远程 id 时请求删除，否则直接从本地列表移除。
class DeleteAppealImageAction(
    private val remoteId: Int?,
    private val activity: VisitReviewDetailsActivity,
    private val key: String?,
    private val bean: AppealDetailsItemBean,
    private val localPath: String?,
    private val innerPhotos: MutableList<VisitReviewDetailsActivity.AppealPhotoEntry>,
    private val index: Int,
) : () -> Unit {
    override fun invoke() {
        // Remote images are deleted by request. deletingKey and deletingId record which one is in
        // flight.
        if (remoteId != null) {
            if (!NetworkUtils2.isConnected()) {
                ToastUtils.showLong(R.string.network_error_retry)
                return
            }
            activity.deletingKey = key
            activity.deletingId = remoteId
            activity.loadingDialog?.showWithDelay()
            activity.viewModel.deleteAppealImages(
                AppealDeleteImgReq(
                    activity.appealId,
                    bean.id,
                    remoteId,
                ),
            )
            return
        }
        // With a local path, the entry is found by matching entries without a remote instead of by
        // position.
        val actualIndex = if (localPath.isNullOrBlank()) {
            index
        } else {
            innerPhotos.indexOfFirst { it.remote == null && it.localPath == localPath }
        }
        // indexOfFirst returns -1 when nothing matches, and this range check then skips removal.
        if (actualIndex in innerPhotos.indices) {
            innerPhotos.removeAt(actualIndex)
            activity.innerAdapter.notifyDataSetChanged()
        }
    }
}
