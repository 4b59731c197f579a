/*
 * Fetches the brand reward data and stores it as screen state. onResume clears the loading flag
 * after a 200 ms delay.
 */
package app.reward.verify

import android.annotation.SuppressLint
import app.mvi.ScreenPresenter
import app.repository.AgentApiClient
import app.util.showShortToast
import com.blankj.utilcode.util.GsonUtils
import com.valtaza.agent.api.data.ExcBrandResp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@SuppressLint("CheckResult")
class BrandRewardViewModel(
	initialState: VerificationRewardState
) : ScreenPresenter<VerificationRewardState>(initialState) {

	private var job: Job? = null

	private val apiLazy: AgentApiClient by lazy(LazyThreadSafetyMode.NONE) {
		AgentApiClient.instance
	}
	val api: AgentApiClient
		get() = apiLazy

	// Clears the loading flag shortly after resuming
	override fun onResume() {
		job?.cancel()
		// Cancelling the earlier job first makes repeated resumes restart the wait instead of
		// stacking several state updates.
		job = viewModelScope.launch(Dispatchers.Main) {
			delay(200)
			setState {
				copy(loading = false)
			}
		}
	}

	fun loadBrands() {
		api.getExcBrand().subscribe({ respone ->
			if (respone.code == "1") {
				// Serialising data back to JSON and parsing it again yields a typed ExcBrandResp.
				// Any other code shows msg as a toast, and failures are only printed, which leaves
				// the state unchanged.
				val data = GsonUtils.fromJson(GsonUtils.toJson(respone.data), ExcBrandResp::class.java)
				setState {
					copy(result = data)
				}
			} else {
				respone.msg.showShortToast()
			}
		}, { e1: Throwable ->
			e1.printStackTrace()
		})
	}
}
