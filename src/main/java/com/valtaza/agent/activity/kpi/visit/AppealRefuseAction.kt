package com.valtaza.agent.activity.kpi.visit

import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.activity.kpi.visit.model.AppealDetailsItemBean
import com.valtaza.agent.activity.kpi.visit.model.AppealRefuseReq
import network.NetworkUtils2
import com.valtaza.agent.R

// 拒绝申诉：校验数据与网络后提交请求。
class AppealRefuseAction(
    private val bean: AppealDetailsItemBean,
    private val activity: VisitReviewDetailsActivity,
) : () -> Unit {
    override fun invoke() {
        val auditId = bean.id
        // Without the audit item's id no request can be built, so the user is asked to refresh.
        if (auditId == null) {
            ToastUtils.showShort("数据异常，请刷新后重试")
            return
        }
        if (!NetworkUtils2.isConnected()) {
            ToastUtils.showLong(R.string.network_error_retry)
            return
        }
        // Loading shows only after both checks pass, so an early return never opens it.
        activity.loadingDialog?.showWithDelay()
        activity.viewModel.submitAppealRefuse(AppealRefuseReq(activity.appealId, auditId))
    }
}
