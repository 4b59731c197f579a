/*
 * Fetches a shop task reset for a location and runs a 43200-tick countdown whose values are posted
 * to countdownEvent. startTimer cancels any running countdown before starting a new one in
 * viewModelScope, so countdownJob holds only the latest timer. onCleared cancels it when the
 * ViewModel is destroyed. After the countdown ends or is cancelled, countdownEvent shows 0 or the
 * full 43200.
 */
package com.valtaza.agent.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ObjectUtils
import com.valtaza.agent.api.data.ShopTaskReset
import com.valtaza.base.utils.SingleLiveEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import app.repository.AgentApiClient
import java.util.concurrent.CancellationException

class MyTaskViewModel : ViewModel() {

    companion object {}

    private var countdownJob: Job? = null
    private val api = AgentApiClient.getInstanceLazy()
    val taskResetEvent = SingleLiveEvent<ShopTaskReset>()
    val countdownEvent = SingleLiveEvent<Long>()

    // Emits total down to 0, waiting 990 ms after each value
    fun countDown(
        total: Long,
        scope: CoroutineScope,
        onTick: (Long) -> Unit,
        onStart: (() -> Unit)?,
        onFinish: (Throwable?) -> Unit
    ): Job {
        // Emits total + 1 values, for example 2, 1, 0 for total 2, with a delay after each one,
        // including 0. flowOn moves only the emitting loop to IO. The onStart, onEach and
        // onCompletion callbacks run in the collecting scope.
        return flow {
            var count = total
            while (count >= 0) {
                emit(count)
                delay(990)
                count--
            }
        }.flowOn(Dispatchers.IO)
            .onStart {
                onStart?.invoke()
            }.onCompletion {
                // it is null on normal completion and the cancellation cause otherwise.
                onFinish(it)
            }.onEach {
                onTick(it)
            }.launchIn(scope)
    }

    fun resetShopTask(lat: Double, lng: Double) {
        api.getRelShopTaskList(lat, lng).subscribe({
            when (it.code) {
                "1" -> {
                    // Round-trips the untyped data through JSON to get a ShopTaskReset.
                    val shopTaskReset = GsonUtils.fromJson(GsonUtils.toJson(it.data), ShopTaskReset::class.java)
                    taskResetEvent.value = shopTaskReset
                }

                "0" -> {
                    // Fires the event without a value.
                    taskResetEvent.call()
                }
            }
        }) {
            it.printStackTrace()
        }
    }

    fun startTimer() {
        cancelCountdown()

        countdownJob = countDown(
            43200L,
            viewModelScope,
            {
                countdownEvent.value = it
            },
            {
                // Shows the full count before the first tick arrives.
                countdownEvent.value = 43200L
            }
        ) {
            // A null cause means the count reached 0. Cancellation, whether manual or from
            // onCleared, resets the display to 43200.
            if (ObjectUtils.isEmpty(it)) {
                countdownEvent.value = 0L
            } else {
                countdownEvent.value = 43200L
            }
        }
    }

    fun cancelCountdown() {
        countdownJob?.cancel(CancellationException("手动停止"))
    }

    override fun onCleared() {
        super.onCleared()
        cancelCountdown()
    }
}
