package app.kpi.feereceipt

import android.annotation.SuppressLint
import android.app.Activity
import app.mvi.ScreenPresenter
import app.repository.EventService
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.api.data.DelDocumentImage
import com.valtaza.agent.api.data.FeeReceiptShopProResult
import com.valtaza.agent.api.data.FeeReceiptUpdateDocParameter
import com.valtaza.agent.api.datamodule.VisitItem

/**
 * Fee receipt of one store's contracts: loads them for the visit, edits the awarded counts of
 * their zm_new rewards and sends those counts back.
 */
class FeeReceiptViewModel2(state: FeeReceiptState) : ScreenPresenter<FeeReceiptState>(state) {

    private val repo: EventService = EventService.instance

    fun initData(
        activity: Activity,
        fromType: Int,
        sid: Int,
        visitId: Int?,
        proId: Int,
        complete: Boolean
    ) {
        // A completed receipt opens read-only.
        setState {
            copy(
                fromType = fromType,
                currentSid = sid,
                visitID = visitId,
                proID = proId,
                isEditStatus = !complete
            )
        }
        load()
    }

    @SuppressLint("CheckResult")
    fun load() {
        withState { state ->
            setState { copy(loading = true) }
            repo.getShopProList(state.proParameter).subscribe({ wrap ->
                if (wrap.code == "1") {
                    val result = GsonUtils.fromJson(
                        GsonUtils.toJson(wrap.data),
                        FeeReceiptShopProResult::class.java
                    )
                    setState { copy(loading = false, result = result) }
                } else {
                    if (!wrap.msg.isNullOrEmpty()) ToastUtils.showShort(wrap.msg)
                    setState { copy(loading = false) }
                }
            }, {
                setState { copy(loading = false) }
                it.printStackTrace()
            })
        }
    }

    /**
     * Sets the awarded count of reward skuIndex of purchase purIndex of contract proIndex; text
     * that is no number leaves it empty.
     */
    fun updateAwardedNum(proIndex: Int, purIndex: Int, skuIndex: Int, value: String) {
        setState {
            val pros = result?.pro_list ?: return@setState this
            copy(result = result.copy(pro_list = pros.mapIndexed { i, pro ->
                if (i != proIndex) pro else pro.copy(pur_list = pro.pur_list?.mapIndexed { j, pur ->
                    if (j != purIndex) pur else pur.copy(zm_new = pur.zm_new?.mapIndexed { k, sku ->
                        if (k != skuIndex) sku else sku.copy(awarded_num = value.toIntOrNull())
                    })
                })
            }))
        }
    }

    /** Sends the awarded counts of every zm_new reward; the page closes once the server accepts. */
    @SuppressLint("CheckResult")
    fun submit() {
        withState { state ->
            val zmNew = state.proList.flatMap { pro -> pro.pur_list.orEmpty().flatMap { it.zm_new.orEmpty() } }
            setState { copy(loading = true) }
            repo.updateDoc(FeeReceiptUpdateDocParameter(state.visitID, zmNew)).subscribe({ wrap ->
                setState { copy(loading = false) }
                if (wrap.code == "1") {
                    setState { copy(finishActivity = true) }
                } else if (!wrap.msg.isNullOrEmpty()) {
                    ToastUtils.showShort(wrap.msg)
                }
            }, {
                setState { copy(loading = false) }
                it.printStackTrace()
            })
        }
    }

    /** Asks before deleting the photo at index of the tapped contract. */
    fun showDeleteImage(index: Int, item: VisitItem) {
        setState { copy(delDocumentImage = DelDocumentImage(true, index, item)) }
    }

    fun clearDeleteImage() {
        setState { copy(delDocumentImage = DelDocumentImage()) }
    }

    override fun onResume() {
        setState { copy(loading = false) }
    }
}
