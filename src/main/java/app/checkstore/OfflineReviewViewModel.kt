/*
 * Drives a store review details screen: it loads review details into state, submits a status
 * change for the current shop, and opens a navigation dialog for the shop address. Writes go
 * through setState with copy, while each request reads a snapshot through withState. The loading
 * flag also serves as a busy indicator: submitStatus raises it through onPause and clears it
 * through onResume in both callbacks. A response counts as success only when its code is "1";
 * otherwise its message is shown as a toast.
 */
package app.checkstore

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import app.mvi.ScreenPresenter
import app.repository.StoreRepository
import app.util.AppUtils2
import app.util.LocationDialogHelper
import app.util.PermissionRequests
import app.util.showShortToast
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.valtaza.agent.activity.checkStore.manager.ReviewDetailsActivity
import com.valtaza.agent.api.data.ReviewDetailsResult
import com.valtaza.agent.api.data.SpecialStoreBatchBody
import com.valtaza.agent.api.data.SpecialStoreStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@SuppressLint("CheckResult")
class OfflineReviewViewModel(initState: ReviewDetailsState): ScreenPresenter<ReviewDetailsState>(
    initState) {
    /**
     * Created on first use without synchronization, so it is meant to be reached from one thread.
     */
    private val apiService by lazy(LazyThreadSafetyMode.NONE) {
        StoreRepository.getLazyInstance()
    }

    val apiServiceInstance
        get() = apiService

    override fun onResume() {
        setState { copy(loading = false) }
    }

    override fun onPause() {
        setState { copy(loading = true) }
    }


    override fun onRestoreState(savedState: Bundle?) {
        super.onRestoreState(savedState)
        // A null bundle leaves shopID unchanged, while a bundle without the key sets it to -1.
        savedState?.let { sid ->
            setState {
                copy(shopID = sid.getInt("_key_sid",-1))
            }
        }
        // Runs whether or not a bundle was given, so details reload on every restore.
        loadDetails()

    }

    fun submitStatus(status: SpecialStoreStatus){
        onPause()
        withState { state ->
            val batch = SpecialStoreBatchBody(listOf(state.shopID),status.type)
            apiServiceInstance.queryCheckJxsSalesmanShopBatch(batch).subscribe(
                {
                    onResume()
                    if (it.code == "1"){
                        // On success the details activity is closed instead of any state being
                        // updated.
                        ActivityUtils.finishActivity(ReviewDetailsActivity::class.java)
                    } else {
                        showShortToast(it.msg)
                    }
                },
                {
                    onResume()
                    it.printStackTrace()
                    showShortToast(it.message ?: "提交失败")
                }
            )
        }
    }

    fun openAddress(context: Context,fragmentManager: FragmentManager) {
        PermissionRequests.requestLocationPermission(
            onGranted = {
                withState { state ->
                    if (state.shopAddress.isEmpty()){
                        showShortToast("无效地址")
                        return@withState
                    }
                    // Launched on the main dispatcher because the work shows a dialog.
                    viewModelScope.launch(Dispatchers.Main) {
                        val helper = LocationDialogHelper()
                        val sAddress = state.shopAddress
                        // result may still be null, in which case formatCoordinate receives null
                        // for both coordinates.
                        val dLat = AppUtils2.formatCoordinate(state.result?.l_lat)
                        val dLng = AppUtils2.formatCoordinate(state.result?.l_lng)
                        helper.showNavigationDialog(
                            context = context,
                            supportFragmentManager = fragmentManager,
                            f_address = sAddress,
                            f_lng = dLng,
                            f_lat = dLat
                        )
                    }
                }


            }
        )
    }

    fun loadDetails() {
        withState { state ->
            apiServiceInstance.queryJxsSalesmanCheckList(state.specialStoreBody).subscribe(
                {
                    if (it.code == "1"){
                        // Serializes the untyped data back to JSON and parses it again, turning
                        // whatever shape Gson produced into a typed ReviewDetailsResult.
                        val result = GsonUtils.fromJson(GsonUtils.toJson(it.data), ReviewDetailsResult::class.java)
                        setState {
                            copy(
                                result = result
                            )
                        }
                    } else {
                        showShortToast(it.msg)
                    }
                },
                {
                    it.printStackTrace()
                    // Falls back to a fixed message when the error carries none.
                    showShortToast(it.message ?: "加载失败")
                }
            )
        }
    }


}
