/*
 * Fetches the store rate data once, when the presenter is created, and stores it in
 * StoreActivityDataState. onPause and onResume also act as loading toggles: fetchRate sets loading
 * to true before the request and back to false on both success and error. A reply with code "1"
 * stores its data, and any other code shows the reply's message.
 */
package app.storeactivity

import android.annotation.SuppressLint
import app.mvi.ScreenPresenter
import app.util.showShortToast
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.api.datamodule.RelShopRateBean
import kotlin.LazyThreadSafetyMode
import app.repository.StatsRepository

@SuppressLint("CheckResult")
class StoreActivityDataViewModel(state: StoreActivityDataState) :
  ScreenPresenter<StoreActivityDataState>(state) {

  /**
   * Created on the first call to api, which is the fetchRate call made from init. NONE means
   * creation is not synchronized.
   */
  private val api: StatsRepository by lazy(LazyThreadSafetyMode.NONE) {
    StatsRepository.getInstanceLazy()
  }

  init {
    fetchRate()
  }

  override fun onResume() {
    // 状态隐藏进度
    setState {
      copy(loading = false)
    }
  }

  override fun onPause() {
    // 状态显示进度条
    setState {
      copy(loading = true)
    }
  }

  private fun fetchRate() {
    onPause()
    api.getRelShopRate()
      .subscribe({
        onResume()
        if (it.code == "1") {
          // data is written to JSON and parsed back to convert it into a RelShopRateBean.
          val obj: RelShopRateBean =
            GsonUtils.fromJson(GsonUtils.toJson(it.data), RelShopRateBean::class.java)
          setState { copy(result = obj) }
        } else {
          showShortToast(it.msg)
        }
      }, {
        onResume()
        it.printStackTrace()
        ToastUtils.showShort(R.string.toast_net_error)
      })
  }
}
