/*
 * Selection actions: load a VerifyConfirmResult, select all, or select one item addressed by group
 * index, index within the group and type.
 */
package app.order.state

import com.valtaza.agent.api.data.VerifyConfirmResult

sealed class SelectAction {

    data class LoadResult(val result: VerifyConfirmResult) : SelectAction()

    data class AllSelect(val select: Boolean) : SelectAction()

    data class SelectItem(
        val select: Boolean,
        val index: Int,
        val subIndex: Int,
        val type: Int,
    ) : SelectAction()
}
