/*
 * Holds the editable list of gift rows for one promoting execution: it restores ids from a bundle,
 * loads existing rows from the repository and saves them back. Every edit method reads the current
 * state with withState, returns early when the state is readOnly or the index is out of range, and
 * then replaces the gifts list through setState. Loading and saving share one SerialDisposable, so
 * starting either one disposes any request still in flight, and onCleared disposes whatever is
 * left. Deleting a filled row takes two steps: removeGiftAt sets deleteIndex, then removeGift or
 * cancelDeletion clears it.
 */
package app.promoting.ui

import io.reactivex.disposables.SerialDisposable
import android.os.Bundle
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.modules.SomeonePromotingSaveGiftsRequest
import app.mvi.ScreenPresenter
import app.repository.AgentApiRepository

class PromotingGiftsViewModel(
    state: SomeonePromotingGiftsState,
) : ScreenPresenter<SomeonePromotingGiftsState>(state) {

    /**
     * LazyThreadSafetyMode.NONE creates the repository on first access without synchronization, so
     * it is meant to be touched from one thread.
     */
    private val repo by lazy(LazyThreadSafetyMode.NONE) { AgentApiRepository.instance() }
    private val disposables = SerialDisposable()

    override fun onRestoreState(bundle: Bundle?) {
        // A null bundle keeps the state given to the constructor and loads nothing.
        val args = bundle ?: return
        val execId = args.getInt("someone_promoting_gifts_exec_id")
        // When the bundle has no read-only flag, an existing execution opens read-only. For
        // example, execId 7 gives readOnly true and execId 0 gives false.
        setState {
            copy(
                shopId = args.getInt("someone_promoting_gifts_shop_id"),
                execId = execId,
                readOnly = args.getBoolean("someone_promoting_gifts_read_only", execId > 0)
            )
        }
        // loadGifts reads execId from state and makes no request when it is zero or below.
        loadGifts()
    }

    fun addGift() {
        withState {
            // The list is capped at 50 rows.
            if (it.readOnly || it.gifts.size >= 50) return@withState
            setState { copy(gifts = gifts + SomeonePromotingGiftDraft()) }
        }
    }

    fun updateGift(index: Int, update: (SomeonePromotingGiftDraft) -> SomeonePromotingGiftDraft) {
        withState {
            if (it.readOnly || index !in it.gifts.indices) return@withState
            setState {
                copy(gifts = gifts.mapIndexed { i, draft ->
                    if (i == index) update(draft) else draft
                })
            }
        }
    }

    fun updateName(index: Int, value: String) {
        // The name is cut to 10 characters before the duplicate check. It is compared trimmed but
        // stored untrimmed, so " Cup" is rejected when another row holds "Cup".
        val name = value.take(10)
        withState {
            if (it.readOnly || index !in it.gifts.indices) return@withState
            val trimmed = name.trim()
            // A non-empty name may not repeat the name of another row.
            val duplicate = trimmed.isNotEmpty() && it.gifts.withIndex().any { item ->
                item.index != index && item.value.giftName.trim() == trimmed
            }
            // Rejected input is dropped silently, and the row keeps its previous name.
            if (duplicate) return@withState
            setState { copy(gifts = gifts.mapIndexed { i, draft -> if (i == index) draft.copy(giftName = name) else draft }) }
        }
    }

    /**
     * The input goes into afterNum and is checked against beforeNum as the upper bound. With
     * beforeNum "10", the input "12" is ignored. A blank field on either side skips the check, and
     * every accepted change resets giveNum to null.
     */
    fun updateMin(index: Int, value: String) = applyDigitUpdate(index, value) { gift, num ->
        val max = gift.beforeNum.toIntOrNull()
        val min = num.toIntOrNull()
        if (max != null && min != null && min > max) gift else gift.copy(afterNum = num, giveNum = null)
    }

    /**
     * This mirrors updateMin: the input goes into beforeNum and may not fall below afterNum.
     */
    fun updateMax(index: Int, value: String) = applyDigitUpdate(index, value) { gift, num ->
        val min = gift.afterNum.toIntOrNull()
        val max = num.toIntOrNull()
        if (min != null && max != null && max < min) gift else gift.copy(beforeNum = num, giveNum = null)
    }

    fun removeGiftAt(index: Int) {
        withState {
            // At least one row always remains.
            if (it.readOnly || it.gifts.size <= 1 || index !in it.gifts.indices) return@withState
            val gift = it.gifts[index]
            // A row with no name, no numbers and no giveNum is removed at once, without a
            // confirmation step.
            val empty = gift.giftName.isBlank() && gift.beforeNum.isBlank() && gift.afterNum.isBlank() && gift.giveNum == null
            if (empty) {
                val gifts = it.gifts.toMutableList()
                gifts.removeAt(index)
                setState { copy(gifts = gifts) }
            } else {
                // A filled row is only marked; removeGift() deletes it after confirmation.
                setState { copy(deleteIndex = index) }
            }
        }
    }

    fun removeGift() {
        withState {
            val index = it.deleteIndex
            // A missing or stale deleteIndex only clears the mark.
            if (it.readOnly || it.gifts.size <= 1 || index == null || index !in it.gifts.indices) {
                setState { copy(deleteIndex = null) }
                return@withState
            }
            val gifts = it.gifts.toMutableList()
            gifts.removeAt(index)
            setState { copy(gifts = gifts, deleteIndex = null) }
        }
    }

    fun saveGifts() {
        withState {
            // The loading flag stops a second submit while a request is pending.
            if (!it.canSubmit || it.loading) return@withState
            // A non-null message from findGiftError is shown, and nothing is sent.
            val msg = findGiftError(it.gifts)
            if (msg != null) {
                ToastUtils.showShort(msg)
                return@withState
            }
            setState { copy(loading = true) }
            disposables.set(
                repo.saveSomeonePromotingGifts(
                    SomeonePromotingSaveGiftsRequest(exec_id = it.execId, gifts = buildSaveGifts(it.gifts))
                ).subscribe(
                    {
                        // The code "1" marks success. Any other code shows the server message, if
                        // there is one, and leaves submitSuccess unchanged.
                        if (it.code == "1") {
                            setState { copy(loading = false, submitSuccess = true) }
                        } else {
                            setState { copy(loading = false) }
                            val message: CharSequence? = it.msg
                            if (!message.isNullOrEmpty()) ToastUtils.showShort(message)
                        }
                    },
                    {
                        setState { copy(loading = false) }
                        ToastUtils.showShort(R.string.txc_net_err)
                        it.printStackTrace()
                    }
                )
            )
        }
    }

    /**
     * This clears the mark set by removeGiftAt and keeps the row.
     */
    fun cancelDeletion() = setState { copy(deleteIndex = null) }

    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }

    fun loadGifts() {
        withState {
            if (it.execId <= 0) return@withState
            setState { copy(loading = true) }
            disposables.set(
                repo.getSomeonePromotingGifts(it.toRequest()).subscribe(
                    { response ->
                        if (response.code == "1") {
                            setState {
                                // A null data keeps the current execId and readOnly. Any can_edit
                                // other than 1 makes the list read-only. An empty list becomes one
                                // blank draft so there is a row to edit. loaded is set only on
                                // success.
                                val data = response.data
                                copy(
                                    loading = false,
                                    execId = data?.exec_id ?: execId,
                                    readOnly = data?.can_edit?.let { can -> can.toInt() != 1 } ?: readOnly,
                                    gifts = data?.list.orEmpty().map { gift -> mapGiftToRow(gift) }.ifEmpty { listOf(SomeonePromotingGiftDraft()) },
                                    loaded = true
                                )
                            }
                        } else {
                            setState { copy(loading = false) }
                            val message: CharSequence? = response.msg
                            if (!message.isNullOrEmpty()) ToastUtils.showShort(message)
                        }
                    },
                    {
                        setState { copy(loading = false) }
                        ToastUtils.showShort(R.string.txc_net_err)
                        it.printStackTrace()
                    }
                )
            )
        }
    }

    // Keeps only the digits of the input and ignores values longer than three digits.
    fun applyDigitUpdate(
        index: Int,
        value: String,
        update: (SomeonePromotingGiftDraft, String) -> SomeonePromotingGiftDraft
    ) {
        // Non-digits are stripped, so "1a2" becomes "12". An all-letter input becomes empty and
        // clears the field.
        val num = value.filter { it.isDigit() }
        if (num.length > 3 || (num.toIntOrNull() ?: 0) > 999) return
        updateGift(index) { update(it, num) }
    }
}
