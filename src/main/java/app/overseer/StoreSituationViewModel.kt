package app.overseer

import app.util.AppUtils2
import app.visit.SituationsConfig
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.activity.kpi.visit.model.AdapterType
import com.valtaza.agent.activity.kpi.visit.model.DelImageResult
import com.valtaza.agent.api.datamodule.VisitItem
import com.valtaza.network.ResponWrap
import app.repository.ShopRepository

class StoreSituationViewModel {
    /**
     * Handles a delete-image response. Every outcome except a parsed success ends in onResume, so
     * the screen is refreshed whenever the deletion cannot be applied.
     */
    class DeleteImageCallback(private val viewModel: StoreSituationViewModel, private val state: TerminalStoreSituationState) : Function1<ResponWrap<Any?>, Unit> {
        override fun invoke(res: ResponWrap<Any?>) {
            // "1" marks a successful response
            if (res.code == "1") {
                val coResult = GsonUtils.fromJson<DelImageResult?>(
                    GsonUtils.toJson(res.data),
                    DelImageResult::class.java
                )

                // A success code whose data does not parse into DelImageResult is handled like a
                // failure.
                if (coResult == null) {
                    ToastUtils.showShort("\u53c2\u6570\u5f02\u5e38")
                    this.viewModel.onResume()
                } else {
                    ToastUtils.showShort(StringUtils.getString(xy.overseer.R.string.del_image_notice))
                    val px: SituationsConfig? = (this.state.showDelDialog.coByImageList)
                    // The dialog's image list and visit item may be null; their values pass
                    // through AppUtils2.toIntOr before being applied.
                    val nType: Int = AppUtils2.toIntOr(px?.itemType)
                    val py: VisitItem? = (this.state.showDelDialog.coVisitAIResults)
                    StoreSituationViewModel.applyDelImageResult(viewModel = this.viewModel,
                        coResult,
                        nType,
                        AppUtils2.toIntOr(py?.id),
                        AdapterType.Visits
                    )
                }
            } else {
                // An empty server message shows no toast, but onResume still runs.
                if (!res.msg.isNullOrEmpty()) {
                    ToastUtils.showShort(res.msg)
                }

                this.viewModel.onResume()
            }
        }
    }

    class ErrorCallback(private val viewModel: StoreSituationViewModel) : Function1<Throwable, Unit> {
        override fun invoke(e: Throwable) {
            // A thrown error refreshes the screen the same way a rejected response does.
            e.printStackTrace()
            this.viewModel.onResume()
        }
    }

    class DefaultServiceSupplier : Function0<ShopRepository?> {
        override fun invoke(): ShopRepository? {
            return ShopRepository.Companion.getLazyInstance()
        }

        companion object {
            val instance: StoreSituationViewModel.DefaultServiceSupplier = DefaultServiceSupplier()
        }
    }
}
