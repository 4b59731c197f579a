/*
 * Presents the store-invitation review details screen. Restoring state reads the shop id from the
 * bundle and then loads the details into state. Submitting sends a one-shop batch review with the
 * chosen status, and closes the screen only on code "1". Address navigation first asks for
 * location permission, then opens a navigation dialog from the loaded address and coordinates.
 * onPause is called before the submit request, and onResume is called in both its success and
 * error callbacks.
 */
package app.invite.store

import kotlinx.coroutines.Dispatchers
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import app.mvi.ScreenPresenter
import app.repository.StoreRepository
import app.util.CommonUtils
import app.util.LocationDialogHelper
import app.util.PermissionRequests
import app.util.showShortToast
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.valtaza.agent.activity.agent.inviteStore.InviteStoreReviewDetailsActivity
import com.valtaza.agent.api.data.ReviewDetailsResult
import com.valtaza.agent.api.data.SpecialStoreBatchBody
import com.valtaza.agent.api.data.SpecialStoreStatus
import kotlinx.coroutines.launch

@SuppressLint("CheckResult")
class InviteStoreReviewDetailsViewModel(
    state: InviteStoreReviewDetailsState
) : ScreenPresenter<InviteStoreReviewDetailsState>(state) {
    private val service by lazy(LazyThreadSafetyMode.NONE) { StoreRepository.instance }
    override fun onRestoreState(bundle: Bundle?) {
        super.onRestoreState(bundle)
        if (null != bundle) {
            // A missing key yields -1 as the shop id.
            val shopNum = bundle.getInt("_key_sid", -1)
            setState { copy(shopID = shopNum) }
        }
        // Runs whether or not a bundle was supplied, so details are requested even when no shop id
        // was restored.
        loadDetails()
    }

    /**
     * 提交
     */
    fun submitReview(status: SpecialStoreStatus) {
        // Paired with onResume in both callbacks below, so every path that ends the request calls
        // onResume again.
        onPause()
        withState { state ->
            service.queryCheckJxsShopBatch(SpecialStoreBatchBody(listOf(state.shopID), status.type))
                .subscribe({
                    onResume()
                    // Only the string code "1" counts as success; any other code shows the
                    // server's message and leaves the screen open.
                    if ("1" == it.code) {
                        // Finishes the details activity by its class rather than through a held
                        // reference.
                        ActivityUtils.finishActivity(InviteStoreReviewDetailsActivity::class.java)
                    } else {
                        it.msg.showShortToast()
                    }
                }, {
                    onResume()
                    it.printStackTrace()
                })
        }
    }

    /**
     * 地址
     */
    fun navigateToAddress(context: Context, fragmentManager: FragmentManager) {
        PermissionRequests.requestLocationPermission {
            withState { state ->
                if (state.shopAddress.isEmpty()) {
                    "无效地址".showShortToast()
                    // Leaves only this lambda, so an empty address shows the toast and no dialog.
                    return@withState
                }
                // The dialog is a UI operation, so it is launched on the main dispatcher whatever
                // thread the permission callback runs on.
                viewModelScope.launch(Dispatchers.Main) {
                    LocationDialogHelper().showNavigationDialog(
                        context = context,
                        supportFragmentManager = fragmentManager,
                        f_address = state.shopAddress,
                        f_lng = CommonUtils.formatCoordinate(state.result?.l_lng),
                        f_lat = CommonUtils.formatCoordinate(state.result?.l_lat)
                    )
                }
            }
        }
    }

    /**
     * 详情
     */
    private fun loadDetails() {
        withState { state ->
            service.queryJxsJxsCheckShopDetails(state.storeDetailsBody)
                .subscribe({ result ->
                    if ("1" == result.code) {
                        // Round-trips the untyped data through JSON to turn it into a typed
                        // ReviewDetailsResult.
                        val review = GsonUtils.fromJson(GsonUtils.toJson(result.data), ReviewDetailsResult::class.java)
                        setState {
                            copy(result = review)
                        }
                    } else {
                        result.msg.showShortToast()
                    }
                }, {
                    it.printStackTrace()
                })
        }
    }

}
