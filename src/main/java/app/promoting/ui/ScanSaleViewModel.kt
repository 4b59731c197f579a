/*
 * Loads, edits and submits the scanned sales of one exec id through the agent API, keeping
 * everything in an immutable state that is changed only by copy. Restoring from a Bundle sets
 * shop, exec id and read-only flag, then starts a full refresh. The failure-stop action runs a
 * silent refresh and sends Stop when it ends. Loading and saving each hold their latest request in
 * their own SerialDisposable, so a new call disposes the previous one of the same kind. Both are
 * disposed in onCleared.
 */
package app.promoting.ui

import io.reactivex.disposables.SerialDisposable
import android.annotation.SuppressLint
import android.os.Bundle
import app.mvi.ScreenPresenter
import refresh.CommandType
import refresh.RefreshState
import app.repository.AgentApiRepository
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.modules.SomeonePromotingSaveScanSalesRequest

@SuppressLint("CheckResult")
class ScanSaleViewModel(state: SomeonePromotingScanSalesState) : ScreenPresenter<SomeonePromotingScanSalesState>(state) {

    /**
     * The repository is fetched on first use, without locking.
     */
    private val api by lazy(LazyThreadSafetyMode.NONE) { AgentApiRepository.getInstance() }
    private val disposables = SerialDisposable()
    private val saveDisposable = SerialDisposable()

    override fun onCleared() {
        disposables.dispose()
        saveDisposable.dispose()
        super.onCleared()
    }

    override fun onRestoreState(state: Bundle?) {
        if (state == null) return
        // A missing read-only key defaults to true for a positive exec id, so exec id 5 with no
        // saved flag opens read-only.
        val execId = state.getInt("someone_promoting_scan_sales_exec_id")
        setState {
            copy(
                shopId = state.getInt("someone_promoting_scan_sales_shop_id"),
                execId = execId,
                readOnly = state.getBoolean("someone_promoting_scan_sales_read_only", execId > 0)
            )
        }
        refresh(false)
    }

    override fun createFailureStopAction(): (RefreshState) -> Unit {
        return { state -> refresh(true) { state.sendCommand(CommandType.Stop) } }
    }

    // A silent refresh leaves the loading flag alone and keeps already loaded entries.
    private fun refresh(silent: Boolean, onComplete: () -> Unit = {}) = withState { state: SomeonePromotingScanSalesState ->
        if (state.execId <= 0) {
            // An exec id of zero or below has nothing to load, but onComplete still runs, so a
            // pending Stop command is still sent.
            onComplete()
            return@withState
        }
        if (!silent) setState { copy(loading = true) }
        disposables.set(api.getSomeonePromotingScanSales(state.toRequest())
            .subscribe({ wrap ->
                if (wrap.code == "1") {
                    val data = wrap.data
                    setState {
                        // Entries are merged only when a silent refresh follows a finished load;
                        // otherwise the server list replaces them, each normalized.
                        val list = if (silent && loaded) {
                            mergeRefreshed(salesList, data?.list ?: emptyList())
                        } else {
                            data?.list.orEmpty().map { normalizeSale(it) }
                        }
                        // A can_edit value other than 1 makes the screen read-only, so 0 gives
                        // true, and a missing value keeps the current flag. A missing scan_ready
                        // keeps the old value on a silent refresh but becomes 1 on a full load.
                        copy(
                            loading = false,
                            readOnly = data?.can_edit?.let { it.toInt() != 1 } ?: readOnly,
                            salesList = list,
                            otherInfo = if (silent && loaded) otherInfo else data?.other_info.orEmpty(),
                            scanReady = if (silent) data?.scan_ready ?: scanReady else data?.scan_ready ?: 1,
                            loaded = true
                        )
                    }
                    // The scan message is toasted after the state update; an empty message is
                    // skipped.
                    data?.scan_msg?.let { if (it.isNotEmpty()) ToastUtils.showShort(it) }
                } else {
                    if (!silent) setState { copy(loading = false) }
                    wrap.msg?.let { if (it.isNotEmpty()) ToastUtils.showShort(it) }
                }
                // onComplete runs after success, error code and failure alike.
                onComplete()
            }, { throwable ->
                if (!silent) setState { copy(loading = false) }
                ToastUtils.showShort(R.string.action_submit_failed)
                throwable.printStackTrace()
                onComplete()
            })
        )
    }

    fun save() = withState { state: SomeonePromotingScanSalesState ->
        if (state.canSubmit != true || state.loading) return@withState
        // While loading is true, later save() calls return early until a response clears it.
        setState { copy(loading = true) }
        saveDisposable.set(api.saveSomeonePromotingScanSales(
            SomeonePromotingSaveScanSalesRequest(
                exec_id = state.execId,
                sales = toSaveScanSales(state.salesList),
                other_info = state.otherInfo
            )
        ).subscribe({ wrap ->
            if (wrap.code == "1") {
                // submitSuccess is set only when the response code is "1".
                setState { copy(loading = false, submitSuccess = true) }
            } else {
                setState { copy(loading = false) }
                wrap.msg?.let { if (it.isNotEmpty()) ToastUtils.showShort(it) }
            }
        }, { throwable ->
            setState { copy(loading = false) }
            ToastUtils.showShort(R.string.action_submit_failed)
            throwable.printStackTrace()
        }))
    }

    fun updateOtherInfo(value: String) = withState { state: SomeonePromotingScanSalesState ->
        if (state.readOnly) return@withState
        // The note is capped at 200 characters, so a 250-character input keeps its first 200.
        setState { copy(otherInfo = value.take(200)) }
    }

    fun updateSaleQty(skuCode: String?, value: String) {
        // Null or empty SKUs and quantities rejected by isValidSaleQty are dropped before the
        // state is read.
        if (skuCode.isNullOrEmpty()) return
        if (!isValidSaleQty(value)) return
        withState { state: SomeonePromotingScanSalesState ->
            if (state.readOnly) return@withState
            setState {
                // Every sale with a matching sku_code gets the new value, and an empty string
                // clears the quantity to null.
                copy(salesList = salesList.map { sale ->
                    if (sale.sku_code == skuCode) sale.copy(sale_qty = value.ifEmpty { null }) else sale
                })
            }
        }
    }

}
