/*
 * Validates and submits the terminal verification result held in the current state. First it
 * requires a problem description for every answer that is flagged. It shows a toast and stops at
 * the first one that is missing. A leader review then gathers abnormal answers into Abnormal
 * entries and passes them to the view model instead of submitting. Otherwise it pauses the view
 * model and sends the result as an appeal resubmission or as a new verification. The reply goes to
 * SubmitSuccessHandler or SubmitErrorHandler, and each of these calls onResume.
 */
package app.overseer

import com.valtaza.agent.api.data.ValueType
import com.valtaza.network.ResponWrap
import app.util.AppUtils2
import app.clipboard.ToastHelper

/**
 * isLeaderReview decides whether abnormal answers are collected and passed to setOptionList before
 * any submission.
 */
class SubmitReviewAction(
        private val isLeaderReview: Boolean,
        private val viewModel: TerminalVerificationContentViewModel
) : (TerminalVerificationContentState) -> Unit {
    override fun invoke(setState: TerminalVerificationContentState) {
        submitReview(setState)
    }

    private fun submitReview(terminalVerificationContentState: TerminalVerificationContentState) {
        // Without contentResult a default result built from auditID and shopID is submitted instead.
        val term = terminalVerificationContentState.contentResult
                ?: defaultAuditResult(
                        terminalVerificationContentState.auditID,
                        terminalVerificationContentState.shopID
                )
        // Each branch pairs an answer with its reason field. The two material questions need a
        // reason when the answer is NO, and the five risk and market questions need one when it is
        // YES. Each branch returns, so only the first missing description is reported.
        when {
            term.material_display == ValueType.NO.type && term.material_display_reason.isNullOrEmpty() -> {
                ToastHelper.showShort("请输入是否知晓陈列标准问题描述")
                return
            }
            term.material_resources == ValueType.NO.type && term.material_resources_reason.isNullOrEmpty() -> {
                ToastHelper.showShort("请输入是否收到全额资源问题描述")
                return
            }
            term.risk_employee_collection == ValueType.YES.type && term.risk_employee_collection_reason.isNullOrEmpty() -> {
                ToastHelper.showShort("请输入有无员工收款/结款问题描述")
                return
            }
            term.risk_employee_borrowing == ValueType.YES.type && term.risk_employee_borrowing_reason.isNullOrEmpty() -> {
                ToastHelper.showShort("请输入有无员工借贷/欠贷问题描述")
                return
            }
            term.risk_employee_exchange == ValueType.YES.type && term.risk_employee_exchange_reason.isNullOrEmpty() -> {
                ToastHelper.showShort("请输入有无员工私兑费用问题描述")
                return
            }
            term.real_retail_inventory == ValueType.YES.type && term.real_retail_inventory_reason.isNullOrEmpty() -> {
                ToastHelper.showShort("请输入有无货流异常问题描述")
                return
            }
            term.real_retail_expired == ValueType.YES.type && term.real_retail_expired_reason.isNullOrEmpty() -> {
                ToastHelper.showShort("请输入有无临期/过期问题描述")
                return
            }
        }
        // Only leader reviews build the abnormal summary; other reviews go straight to submitting.
        if (isLeaderReview) {
            val abnormalList = mutableListOf<Abnormal>()
            // real_shop, real_display and real_order count as abnormal when they are set and not
            // YES. The label comes from the matching option, compared after formatValue. If no
            // option matches, formatText receives null.
            if (term.real_shop != null && term.real_shop != ValueType.YES.type) {
                val store = terminalVerificationContentState.realShopItems.firstOrNull { it.value == AppUtils2.formatValue(term.real_shop) }
                abnormalList.add(
                        Abnormal(
                                "店铺真实性：",
                                AppUtils2.formatText(store?.name)
                        )
                )
            }
            if (term.real_display != null && term.real_display != ValueType.YES.type) {
                val real =
                        terminalVerificationContentState.displayExecutionItems.firstOrNull { it.value == AppUtils2.formatValue(term.real_display) }
                abnormalList.add(
                        Abnormal(
                                "陈列执行情况：",
                                AppUtils2.formatText(real?.name)
                        )
                )
            }
            if (term.real_order != null && term.real_order != ValueType.YES.type) {
                val real =
                        terminalVerificationContentState.orderAuthenticityItems.firstOrNull { it.value == AppUtils2.formatValue(term.real_order) }
                abnormalList.add(
                        Abnormal(
                                "订单真实性：",
                                AppUtils2.formatText(real?.name)
                        )
                )
            }
            // Each grouped check adds one entry per category, with the flagged items joined by
            // newlines. For example, if material_display and material_resources are both NO, this
            // adds one material entry with two lines.
            if (term.material_display == ValueType.NO.type || term.material_resources == ValueType.NO.type) {
                val errorList = mutableListOf<String>()
                if (term.material_display == ValueType.NO.type) {
                    errorList.add("客户不知晓陈列标准")
                }
                if (term.material_resources == ValueType.NO.type) {
                    errorList.add("客户未收到全额资源")
                }
                abnormalList.add(Abnormal("物料相关：", errorList.joinToString("\n")))
            }
            // Any of the three employee risks answered YES produces a single risk entry listing
            // each one that applies.
            if (term.risk_employee_collection == ValueType.YES.type || term.risk_employee_borrowing == ValueType.YES.type || term.risk_employee_exchange == ValueType.YES.type) {
                val errorList = mutableListOf<String>()
                if (term.risk_employee_collection == ValueType.YES.type) {
                    errorList.add("有员工收款/结款")
                }
                if (term.risk_employee_borrowing == ValueType.YES.type) {
                    errorList.add("有员工借贷/欠贷")
                }
                if (term.risk_employee_exchange == ValueType.YES.type) {
                    errorList.add("有员工私兑费用")
                }
                abnormalList.add(
                        Abnormal("风险信息：", errorList.joinToString("\n"))
                )
            }
            if (term.real_retail_inventory == ValueType.YES.type || term.real_retail_expired == ValueType.YES.type) {
                val errorList = mutableListOf<String>()
                if (term.real_retail_inventory == ValueType.YES.type) {
                    errorList.add("货流异常")
                }
                if (term.real_retail_expired == ValueType.YES.type) {
                    errorList.add("临期/过期产品")
                }
                abnormalList.add(Abnormal("市场反馈：", errorList.joinToString("\n")))
            }
            // A non-empty list goes to setOptionList and submission stops here. An empty list lets
            // the leader review submit like any other.
            if (abnormalList.isNotEmpty()) {
                viewModel.setOptionList(abnormalList)
                return
            }
        }

        // Both handlers match this onPause with onResume, whether the request succeeds or fails.
        viewModel.onPause()
        // rejectAppealEditMode true resubmits an appeal; any other value submits a new
        // verification.
        val request = when (terminalVerificationContentState.rejectAppealEditMode) {
            true -> viewModel.repositoryOf().resubmitAppeal(term)
            else -> viewModel.repositoryOf().submitVerification(term)
        }
        // The success handler captures this same state snapshot, so it checks the
        // rejectAppealEditMode that chose the request.
        request.subscribe({ acceptSuccess(SubmitSuccessHandler(viewModel, terminalVerificationContentState), it) }, { acceptError(SubmitErrorHandler(viewModel), it) })
    }

    /**
     * Both helpers only forward the value to the given handler.
     */
    private fun acceptSuccess(handler: (ResponWrap<Any>) -> Unit, response: ResponWrap<Any>) {
        handler(response)
    }

    private fun acceptError(handler: (Throwable) -> Unit, throwable: Throwable) {
        handler(throwable)
    }
}
