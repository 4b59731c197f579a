/*
 * Drives a fee-receipt shop list screen: it holds a FeeReceiptStoreListState, changes it through
 * setState, and loads paged shop data, offices, salesman lists and receipt options from two
 * repositories. Every list fetch goes through runAction, which needs a location in state, so
 * requestLocation (permission, cached position or a fresh fix) usually has to run first;
 * setLocation then starts the first load. Filter, search and page changes update state and reload
 * from page one, while the refresh callbacks from createUpdateHandler and createClearHandler
 * append or reset pages and then stop the refresh indicator.
 */
package app.kpi.feereceipt

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import androidx.fragment.app.FragmentManager
import app.mvi.ScreenPresenter
import app.repository.AgentOrderRepository
import app.repository.EventService
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.valtaza.agent.R
import com.valtaza.agent.api.data.FeeReceiptOptionsResult
import com.valtaza.agent.api.data.FeeReceiptProShopResult
import com.valtaza.agent.api.data.ProShopModel
import com.valtaza.agent.modules.ChoiceShopListResp
import com.valtaza.agent.utils.LocationHelper
import com.valtaza.agent.utils.PrefsCache
import refresh.CommandType
import refresh.RefreshState
import permission.PermissionCallback
import permission.PermissionRequest
import permission.PermissionRationale

class FeeReceiptViewModel(state: FeeReceiptStoreListState) :
    ScreenPresenter<FeeReceiptStoreListState>(state) {

    /**
     * Kept so the helper started by startLocation stays referenced after its request begins.
     */
    private var locationHelper: LocationHelper? = null
    private val proShopRepo: EventService = EventService.instance
    private val officeRepo: AgentOrderRepository = AgentOrderRepository.getInstance()
    /**
     * Reads the user type from PrefsCache once, on first access, and reuses it; NONE skips
     * locking, so it is meant to be read from one thread.
     */
    private val defaultOfficeLazy = lazy(LazyThreadSafetyMode.NONE) { PrefsCache.getUserType() }
    val defaultOfficeId: Int get() = defaultOfficeLazy.value

    fun selectOffice(index: Int) {
        setState {
            copy(orderFilterIndex = index)
        }
        runAction(ACTION_FETCH_PROSHOPS_AND_CLEAR)
    }

    fun selectYwy(index: Int) {
        setState {
            copy(ywyFilterIndex = index)
        }
        runAction(ACTION_FETCH_PROSHOPS_AND_CLEAR)
    }

    /**
     * Unlike defaultOfficeId, this reads PrefsCache each time, so the stored userType reflects the
     * current cache value.
     */
    fun setProShop(proID: Int) {
        val userType = PrefsCache.getUserType()
        setState { copy(proId = proID, userType = userType) }
        loadOptions()
    }

    /**
     * Compares the cached default office value against three fixed values.
     */
    fun isSpecialOffice(): Boolean = defaultOfficeId == 7 || defaultOfficeId == 8 || defaultOfficeId == 81

    /**
     * Returned lambda loads the next page and appends it; the refresh state gets Stop on either
     * outcome.
     */
    fun createUpdateHandler(): (RefreshState) -> Unit = { refreshState ->
        runAction(
            ACTION_FETCH_PROSHOPS_AND_APPEND,
            success = { refreshState.send(CommandType.Stop) },
            failure = { refreshState.send(CommandType.Stop) }
        )
    }

    fun setSearchText(text: String) {
        setState {
            // An empty query becomes null, so clearing the search box behaves the same as having
            // no search.
            val trimmed = text.takeUnless { it.isEmpty() }
            copy(searchText = trimmed)
        }
        runAction(ACTION_FETCH_PROSHOPS_AND_CLEAR)
    }

    fun createClearHandler(): (RefreshState) -> Unit = { refreshState ->
        // Reset all filters and start again from the first page
        setState {
            copy(
                searchText = null,
                orderFilterIndex = null,
                next = 1,
                officeFilterIndex = null,
                ywyFilterIndex = null
            )
        }
        runAction(
            ACTION_FETCH_PROSHOPS_AND_CLEAR,
            success = { refreshState.send(CommandType.Stop) },
            failure = { refreshState.send(CommandType.Stop) }
        )
    }

    /**
     * Sends one shop-list request and merges the result into state according to action. If latLng
     * is still null it only shows a toast and returns, so neither success nor failure runs.
     */
    @SuppressLint("CheckResult")
    fun runAction(action: Int, success: () -> Unit = {}, failure: () -> Unit = {}) {
        val repo = proShopRepo
        withState { currentState ->
            if (currentState.latLng == null) {
                ToastUtils.showShort(StringUtils.getString(R.string.tips_wait_loc))
                return@withState
            }
            // A clear reload forces next to 1 on a copy of the request parameters; an append uses
            // the stored next as it is.
            val request = if (action == ACTION_FETCH_PROSHOPS_AND_CLEAR) {
                repo.getProShopList(currentState.proShopParameter.copy(next = 1))
            } else {
                repo.getProShopList(currentState.proShopParameter)
            }
            request.subscribe(
                { wrap ->
                    if (wrap.code == "1") {
                        success()
                        // wrap.data is serialized back to JSON and parsed again to get a typed
                        // FeeReceiptProShopResult; a null list becomes empty.
                        val dataJson = GsonUtils.toJson(wrap.data)
                        val bean = GsonUtils.fromJson(dataJson, FeeReceiptProShopResult::class.java)
                        val newList = bean.list ?: emptyList()
                        when (action) {
                            ACTION_FETCH_PROSHOPS_AND_APPEND -> setState {
                                mutableListOf<ProShopModel>().apply {
                                    // Inside setState, list refers to the current state's list, so
                                    // the new page is added after the rows already shown.
                                    addAll(list)
                                    addAll(newList)
                                }.let { list ->
                                    copy(
                                        list = list,
                                        loading = false,
                                        loadMoreEnable = newList.size < (bean.limit ?: PAGE_SIZE_DEFAULT),
                                        next = bean.next ?: 0
                                    )
                                }
                            }

                            // Replaces the list outright instead of merging, which matches the
                            // request having been forced back to page 1.
                            ACTION_FETCH_PROSHOPS_AND_CLEAR -> setState {
                                copy(
                                    list = newList,
                                    loading = false,
                                    loadMoreEnable = newList.size < (bean.limit ?: PAGE_SIZE_DEFAULT),
                                    next = bean.next ?: 0
                                )
                            }
                        }
                    } else {
                        // On a non-"1" code, failure runs, any server message is shown, and
                        // loading is cleared.
                        failure()
                        if (!wrap.msg.isNullOrEmpty()) {
                            ToastUtils.showShort(wrap.msg)
                        }
                        setState { copy(loading = false) }
                    }
                },
                { error ->
                    failure()
                    error.printStackTrace()
                }
            )
        }
    }

    private fun startLocation(context: Context, fm: FragmentManager) {
        val helper = LocationHelper(context, fm)
        // The callback reads currentLocation from the helper rather than a callback argument; a
        // null location only shows a toast and no fetch starts.
        helper.requestLocationWithLevel(1) {
            val location = helper.currentLocation
            if (location != null) {
                setLocation(LatLng(location.latitude, location.longitude))
            } else {
                ToastUtils.showLong(StringUtils.getString(R.string.tips_loc_failed))
            }
        }
        locationHelper = helper
    }

    /**
     * Storing latLng is what lets runAction get past its location check, so the first list load
     * starts here.
     */
    private fun setLocation(location: LatLng) {
        setState { copy(latLng = location) }
        runAction(ACTION_FETCH_PROSHOPS_AND_CLEAR)
    }

    /**
     * Loads the office list into state.offices; non-"1" codes are ignored without feedback.
     */
    @SuppressLint("CheckResult")
    fun loadShops() {
        officeRepo.fetchOfficeList().subscribe(
            { wrap ->
                if (wrap.code == "1") {
                    val dataJson = GsonUtils.toJson(wrap.data)
                    val resp = GsonUtils.fromJson(dataJson, ChoiceShopListResp::class.java)
                    setState { copy(offices = resp.list ?: emptyList()) }
                }
            },
            { it.printStackTrace() }
        )
    }

    /**
     * Fetches receipt options and stores them, using an empty list when none come back; setProShop
     * calls this after it changes proId.
     */
    fun loadOptions() {
        proShopRepo.getOptions().subscribe(
            { wrap ->
                if (wrap.code == "1") {
                    val dataJson = GsonUtils.toJson(wrap.data)
                    LogUtils.d("requestOptions: json => $dataJson")
                    val bean = GsonUtils.fromJson(
                        dataJson,
                        FeeReceiptOptionsResult::class.java
                    )
                    setState { copy(options = bean.options ?: emptyList()) }
                } else {
                    LogUtils.d("requestOptions: FAIL")
                }
            },
            { it.printStackTrace() }
        )
    }

    /**
     * Loads the salesman list into ywyList, filtered by officeID when one is given (null by
     * default).
     */
    @SuppressLint("CheckResult")
    fun loadOffice(officeID: Int? = null) {
        officeRepo.fetchYwyList(officeID).subscribe(
            { wrap ->
                if (wrap.code == "1") {
                    val dataJson = GsonUtils.toJson(wrap.data)
                    val resp = GsonUtils.fromJson(dataJson, ChoiceShopListResp::class.java)
                    setState { copy(ywyList = resp.list ?: emptyList()) }
                }
            },
            { it.printStackTrace() }
        )
    }

    /**
     * With the fine-location permission, a cached position is used directly and only a missing
     * cache starts a new fix; without it, the permission flow runs and a grant leads to
     * startLocation.
     */
    fun requestLocation(context: Context, fm: FragmentManager) {
        val permission = Manifest.permission.ACCESS_FINE_LOCATION
        if (PermissionRequest.getInstance().hasPermission(permission)) {
            val cached = LocationHelper.getCachedLatLng()
            if (cached == null) {
                startLocation(context, fm)
            } else {
                setLocation(cached)
            }
        } else {
            PermissionRequest.getInstance()
                .requestCode(REQ_CODE_PERMISSION)
                .permission(permission)
                .setCancelable(true)
                .rationale(
                    PermissionRationale(
                        StringUtils.getString(R.string.request_permission_dialog_title),
                        StringUtils.getString(R.string.request_location_permission)
                    )
                )
                .callback(object : PermissionCallback() {
                    override fun onDismissAsk(
                        requestCode: Int,
                        permissions: MutableList<String>,
                        firstDismissAsk: Boolean
                    ): Boolean {
                        LogUtils.d("权限被拒绝并禁止再次询问")
                        return super.onDismissAsk(requestCode, permissions, firstDismissAsk)
                    }

                    // Permission granted: always start a fresh fix here instead of checking the
                    // cache.
                    override fun onPermissionsAccess(requestCode: Int) {
                        super.onPermissionsAccess(requestCode)
                        startLocation(context, fm)
                    }

                    // Denial only logs; no location is set, so list loads stay blocked.
                    override fun onPermissionsDismiss(
                        requestCode: Int,
                        permissions: MutableList<String>
                    ) {
                        super.onPermissionsDismiss(requestCode, permissions)
                        LogUtils.d("权限被拒绝")
                    }

                    override fun openAppDetails() {
                        super.openAppDetails()
                        LogUtils.d("弹出默认的权限详情设置提示弹出框")
                    }
                })
                .start()
        }
    }

    /**
     * Clears the loading flag whenever the screen resumes.
     */
    override fun onResume() {
        setState {
            copy(loading = false)
        }
    }

    /**
     * Changing the office page clears the salesman list and its selection, because they belong to
     * the previous office.
     */
    fun setPageIndex(index: Int) {
        setState {
            copy(
                officeFilterIndex = index,
                ywyList = emptyList(),
                ywyFilterIndex = null
            )
        }

        // If the request parameters carry an office_id, that office's salesman list is fetched;
        // the shop list is then reloaded from page one.
        withState { state ->
            state.proShopParameter.office_id?.let { loadOffice(it) }
            runAction(ACTION_FETCH_PROSHOPS_AND_CLEAR)
        }
    }

    companion object {
        /**
         * Request code for the location permission request.
         */
        private const val REQ_CODE_PERMISSION = 1024

        // Reload the list from the first page
        private const val ACTION_FETCH_PROSHOPS_AND_CLEAR = 2

        // Load the next page and append it
        private const val ACTION_FETCH_PROSHOPS_AND_APPEND = 3

        /**
         * Page size used when the response gives no limit.
         */
        private const val PAGE_SIZE_DEFAULT = 10
    }
}
