package app.overseer

import android.content.Intent
import androidx.core.os.bundleOf
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.valtaza.agent.activity.kpi.KpiShopDetailsActivity
import com.valtaza.agent.api.data.OverseerContentResult
import com.valtaza.agent.api.data.OverseerDeliveryResult
import com.valtaza.agent.api.data.OverseerSku
import com.valtaza.network.ResponWrap

/**
 * The state starts with auditId 0 and the given shopId. Later actions pass these two values on
 * when they rebuild the content result.
 */
class TerminalVerificationContentViewModel(
    shopId: String?
) : BaseViewModel<TerminalVerificationContentState>(
    TerminalVerificationContentState(
        auditId = 0,
        shopId = shopId
    )
) {

    class ApplyContentResultAction(
        private val result: OverseerContentResult
    ) : (TerminalVerificationContentState) -> TerminalVerificationContentState {
        override fun invoke(state: TerminalVerificationContentState): TerminalVerificationContentState {
            return state.copy(
                contentResult = mergeAudit(result, state.auditId, state.shopId)
            )
        }
    }

    class ApplyDeliveryResultAction(
        private val deliveryResult: OverseerDeliveryResult
    ) : (TerminalVerificationContentState) -> TerminalVerificationContentState {
        override fun invoke(state: TerminalVerificationContentState): TerminalVerificationContentState {
            // With no content result yet, only the delivery result is stored.
            if (state.contentResult != null) {
                // A set p_uid keeps the current id and name. Otherwise they default to the first
                // delivery entry, and both become null when the list is null or empty.
                if (state.contentResult!!.p_uid != null) {
                    return state.copy(deliveryResult = deliveryResult)
                }
                val first = deliveryResult.list?.firstOrNull()
                return state.copy(
                    deliveryResult = deliveryResult,
                    contentResult = state.contentResult!!.copy(
                        id = first?.id,
                        name = first?.name
                    )
                )
            }
            return state.copy(deliveryResult = deliveryResult)
        }
    }

    class SetSkuAction(
        private val sku: OverseerSku
    ) : (TerminalVerificationContentState) -> TerminalVerificationContentState {
        override fun invoke(state: TerminalVerificationContentState): TerminalVerificationContentState {
            // Upsert keyed by sku_no: the first entry with the same sku_no is replaced, otherwise
            // the sku is appended. With no content result, the sku is dropped and contentResult
            // stays null.
            val copy = (state.contentResult?.sku_list ?: emptyList()).toMutableList()
            if (copy.isEmpty()) {
                copy.add(sku)
            } else {
                val index = copy.indexOfFirst { it.sku_no == sku.sku_no }.takeIf { it != -1 }
                if (index == null) {
                    copy.add(sku)
                } else {
                    copy[index] = sku
                }
            }
            return state.copy(
                contentResult = state.contentResult?.copy(sku_list = copy)
            )
        }
    }

    class RemoveSkuAction(
        private val sku: SkuInfo
    ) : (TerminalVerificationContentState) -> TerminalVerificationContentState {
        override fun invoke(state: TerminalVerificationContentState): TerminalVerificationContentState {
            val copy = (state.contentResult?.sku_list ?: emptyList()).toMutableList()
            // Removes only the first entry with a matching sku_no. With no match, the list is
            // unchanged.
            copy.indexOfFirst { it.sku_no == sku.skuNo }.takeIf { it != -1 }?.let(copy::removeAt)
            return state.copy(
                contentResult = state.contentResult?.copy(sku_list = copy)
            )
        }
    }

    object ResetDeliveryAction : (TerminalVerificationContentState) -> TerminalVerificationContentState {
        override fun invoke(state: TerminalVerificationContentState): TerminalVerificationContentState {
            // This replaces the whole content result with defaults built from auditId and shopId.
            // The delivery result is left as it is.
            return state.copy(
                contentResult = defaultAuditResult(state.auditId, state.shopId)
            )
        }
    }

    class HandleLoadedResponsesAction(
        private val viewModel: TerminalVerificationContentViewModel
    ) : (List<ResponWrap<*>>) -> Unit {
        override fun invoke(wraps: List<ResponWrap<*>>) {
            // The success path and the error path both call onResume before anything else.
            viewModel.onResume()
            wraps.forEachIndexed { index, wrap ->
                try {
                    // Responses with any code other than "1" are skipped.
                    if (wrap.code == "1") {
                        // wrap.data has no static type, so it is written back to JSON and then
                        // parsed into the expected class.
                        val data = GsonUtils.toJson(wrap.data)
                        // The first response carries the content result, the second the delivery result.
                        when (index) {
                            0 -> {
                                val result = GsonUtils.fromJson(data, OverseerContentResult::class.java)
                                // If the body parses to null, the content result falls back to
                                // defaults.
                                if (result == null) {
                                    viewModel.sendAction(ResetDeliveryAction)
                                } else {
                                    viewModel.sendAction(ApplyContentResultAction(result))
                                }
                            }

                            1 -> {
                                viewModel.sendAction(
                                    ApplyDeliveryResultAction(
                                        GsonUtils.fromJson(data, OverseerDeliveryResult::class.java)
                                    )
                                )
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    class LoadErrorAction(
        private val viewModel: TerminalVerificationContentViewModel
    ) : (Throwable) -> Unit {
        override fun invoke(throwable: Throwable) {
            viewModel.onResume()
            throwable.printStackTrace()
        }
    }

    class SelectFilterItemAction(
        private val index: Int
    ) : (TerminalVerificationContentState) -> TerminalVerificationContentState {
        override fun invoke(state: TerminalVerificationContentState): TerminalVerificationContentState {
            // The index must be within deliveryItems, or this throws IndexOutOfBoundsException.
            // With no content result, nothing changes.
            val newItem = state.deliveryItems[index]
            return state.copy(
                contentResult = state.contentResult?.copy(
                    id = newItem.id,
                    name = newItem.name
                )
            )
        }
    }

    class MenuFieldClickAction(
        private val menuField: String?
    ) : (TerminalVerificationContentState) -> Unit {
        override fun invoke(state: TerminalVerificationContentState) {
            // Both known fields open the same screen and differ only in verification_doing_new: 1
            // for real_order, 2 for pro_list. Any other value is only logged.
            when (menuField) {
                "real_order" -> {
                    ActivityUtils.startActivity(
                        Intent(
                            Utils.getApp(),
                            KpiShopDetailsActivity::class.java
                        ).putExtras(
                            bundleOf(
                                "shop_id" to state.shopId,
                                "verification_doing_new" to 1
                            )
                        )
                    )
                }

                "pro_list" -> {
                    ActivityUtils.startActivity(
                        Intent(
                            Utils.getApp(),
                            KpiShopDetailsActivity::class.java
                        ).putExtras(
                            bundleOf(
                                "shop_id" to state.shopId,
                                "verification_doing_new" to 2
                            )
                        )
                    )
                }

                else -> {
                    LogUtils.d("TerminalVerificationContentViewModel=>menuClickByField: 未知字段 = $menuField")
                }
            }
        }
    }

    class DeleteSkuAction(
        private val sku: SkuInfo,
        private val viewModel: TerminalVerificationContentViewModel
    ) : (TerminalVerificationContentState) -> Unit {
        override fun invoke(state: TerminalVerificationContentState) {
            // Deletion is refused while the sku has any picture with defData false. Null pictures
            // count as zero.
            if ((sku.pictures?.count { !it.defData } ?: 0) > 0) {
                ToastUtils.showShort("删除sku之前先删除图片")
            } else {
                viewModel.sendAction(RemoveSkuAction(sku))
            }
        }
    }
}
