/*
 * Shows an Allocate state through AllocateCompose and turns each edited award number into a new
 * copy of that state. The host fills the state with updateIndicators and reads edits back through
 * the listener set by setOnChangeListener, which onStateChanged calls with the state it receives.
 * Edits that would push remainingCount plus the reported after value below zero are dropped
 * without changing the state.
 */
package com.valtaza.agent.activity.officeDirector.activity.compose

import android.content.Context
import android.util.AttributeSet
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import allocation.compose.Allocate
import allocation.compose.AllocateCompose
import app.util.regexA
import com.valtaza.agent.compose.base.AbComposeView
import com.valtaza.agent.modules.OfficeUser
import kotlinx.coroutines.flow.update

class AllocateViewLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AbComposeView<Allocate>(context, attrs) {

    /**
     * While this is null, onStateChanged does nothing.
     */
    private var onChange: ((Allocate) -> Unit)? = null

    @Composable
    override fun renderContent(model: Allocate) {
        AllocateCompose(
            modifier = Modifier.fillMaxSize(),
            state = model,
            filter = { regexA.matches(it) },
            onValueChange = { index, innerIndex, num, after ->
                if (model.remainingCount + after >= 0) {
                    state.update {
                        // 拷贝 list，避免直接修改原对象
                        val newList = it.list?.toMutableList() ?: mutableListOf()
                        var old = newList[index]
                        val newAwardList =
                            old.award_list.orEmpty().toMutableList()  // 拷贝 award_list
                        // index and innerIndex must point at existing entries, or the list
                        // assignment throws. Text that is not a whole number stores a null num.
                        newAwardList[innerIndex] =
                            newAwardList[innerIndex].copy(
                                num = num.toIntOrNull()
                            )   // 修改 num

                        // 更新 OfficeUser
                        newList[index] = old.copy(
                            award_list = newAwardList
                        )               // 用新 award_list 替换

                        // 更新 Allocate
                        val newAllocate = it.copy(
                            list = newList
                        )

                        newAllocate
                    }
                }
            }
        )
    }

    fun setOnChangeListener(
        block: (Allocate) -> Unit
    ): AllocateViewLayout {
        onChange = block
        return this
    }

    fun updateIndicators(
        overallIndicatorValue: Int, list: List<OfficeUser>
    ): AllocateViewLayout {

        // Replaces the list with copies of the given users and sets overallIndicators. Other
        // Allocate fields are kept.
        state.update {
            // Each user and each award is copied with num unchanged, so the state holds new lists
            // rather than the caller's list objects.
            val updatedList = list.map { item ->
                val updatedAwardList = item.award_list.orEmpty()
                    .toMutableList().map { award ->
                        award.copy(num = award.num)
                    }

                item.copy(award_list = updatedAwardList)
            }

            it.copy(
                overallIndicators = overallIndicatorValue, list = updatedList
            )
        }

        return this
    }

    override fun onStateChanged(state: Allocate) {
        onChange?.invoke(state)
    }

    override fun createInitialState(): Allocate {
        return Allocate()
    }

}
