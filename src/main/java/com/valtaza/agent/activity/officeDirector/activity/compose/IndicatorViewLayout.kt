/*
 * Shows an IndicatorModel's rows through IndicatorCompose and, when a row's number is edited,
 * recomputes that row's pending count and display flags. setModel loads a model and derives isRed
 * and isNotEmpty from its values, and onValueChange keeps them current as the user types.
 * onStateChanged passes the state it receives to the listener set by setOnChangeListener.
 */
package com.valtaza.agent.activity.officeDirector.activity.compose

import android.content.Context
import android.util.AttributeSet
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import allocation.compose.IndicatorCompose
import allocation.compose.IndicatorModel
import app.theme.Dimens
import app.util.nullToDefaultInt
import app.util.regexA
import com.valtaza.agent.compose.base.AbComposeView
import modifier.paddingVertical
import kotlinx.coroutines.flow.update

class IndicatorViewLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AbComposeView<IndicatorModel>(context, attrs) {

    /**
     * While this is null, onStateChanged does nothing.
     */
    private var onChange: ((IndicatorModel) -> Unit)? = null

    @Composable
    override fun renderContent(model: IndicatorModel) {
        // The row is read by innerIndex from the current state value before update runs, so
        // innerIndex must exist in the list or the lookup throws.
        IndicatorCompose(
            modifier = Modifier
                .fillMaxWidth()
                .paddingVertical(Dimens.dp15),
            state = model.list.orEmpty(),
            groupId = model.index,
            validator = { regexA.matches(it) },
            onValueChange = { index, innerIndex, num, after ->
                val oldList = state.value.list.orEmpty().toMutableList()
                val old = oldList[innerIndex]

                if (old.pur_pending_num.nullToDefaultInt() + after >= 0) {
                    // Runs only when the row's current pending count plus after stays at zero or
                    // above. With pending 2 and after -3 the edit is dropped and the state keeps
                    // its old value.
                    state.update { current ->

                        val newList = oldList

                        // Text that is not a whole number gives a null user_pur_num_change, the
                        // value the row shows and EditIndicatorsViewModel submits.
                        val newValue = num.toIntOrNull()

                        // Pending is pur_num minus the entered value. For example, pur_num 10 with
                        // 4 entered gives pending 6 and both flags true. Entering 10 gives pending
                        // 0, so isNotEmpty (the plus button) is false.
                        val new = old.copy(
                            pur_pending_num = old.pur_num.nullToDefaultInt() - newValue.nullToDefaultInt(),
                            user_pur_num_change = newValue,
                            isRed = newValue.nullToDefaultInt() > 0,
                            isNotEmpty = old.pur_num.nullToDefaultInt() - newValue.nullToDefaultInt() > 0
                        )
                        // The edited row replaces the old one in the copied list, so the other
                        // rows keep their values.
                        newList[innerIndex] = new

                        // 更新 IndicatorModel
                        current.copy(
                            list = newList
                        )
                    }
                }
            }
        )
    }

    fun setOnChangeListener(
        block: (IndicatorModel) -> Unit
    ): IndicatorViewLayout {
        onChange = block
        return this
    }

    fun setModel(
        model: IndicatorModel,
    ): IndicatorViewLayout {

        state.update {
            model.copy(
                list = model.list.orEmpty().toMutableList().apply {
                    // The flags are rebuilt from the loaded values by the same rules onValueChange
                    // uses, but pur_pending_num is kept as given rather than recomputed from
                    // pur_num. For example, user_pur_num_change null gives isRed false, and
                    // pur_pending_num 0 gives isNotEmpty false.
                    this.forEachIndexed { i, v ->
                        this[i] = this[i].copy(
                            isRed = v.user_pur_num_change.nullToDefaultInt() > 0,
                            isNotEmpty = v.pur_pending_num.nullToDefaultInt() > 0
                        )
                    }
                })
        }

        return this
    }


    override fun onStateChanged(state: IndicatorModel) {
        onChange?.invoke(state)
    }

    override fun createInitialState(): IndicatorModel {
        return IndicatorModel()
    }

}
