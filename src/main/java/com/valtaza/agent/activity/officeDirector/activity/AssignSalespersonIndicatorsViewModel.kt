/*
 * Fetches an office allotment list for a project, sort and optional office, and passes the outcome
 * to observers through the single-shot allotListEvent. The sort is stored before each request so
 * the screen can query it, and request subscriptions are cleared along with the view model.
 */
package com.valtaza.agent.activity.officeDirector.activity

import android.annotation.SuppressLint
import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.modules.OfficeAllotListReset
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap
import app.repository.OfficeStatService

@SuppressLint("CheckResult")
class AssignSalespersonIndicatorsViewModel : ViewModel() {

    val service by lazy {
        OfficeStatService.getLazyInstance()
    }

    val allotListEvent = SingleLiveEvent<OfficeAllotListReset>()

    private var sortType: Int = 1

    private val disposables = CompositeDisposable()


    fun loadData(pro_id: Int, sort: Int, officeID: Int?) {
        setCurrentSort(sort)
        val request = service.getOfficeAllotList(pro_id, sort, officeID)
            .subscribe({
                when (it.code) {
                    "1" -> {
                        // Serialising data to JSON and parsing it again turns the loosely typed
                        // response payload into an OfficeAllotListReset.
                        val result = GsonUtils.fromJson(
                            GsonUtils.toJson(it.data),
                            OfficeAllotListReset::class.java
                        )
                        allotListEvent.value = result
                    }
                    "0" -> {
                        ToastUtils.showShort(it.msg)
                        // A "0" code and a failed request both fire the event without a parsed
                        // list, so observers must handle that case; codes other than "1" and "0"
                        // fire nothing.
                        allotListEvent.call()
                    }
                }
            }, {
                it.printStackTrace()
                allotListEvent.call()
            })
        disposables.add(request)
    }

    fun getCurrentSort(): Int = sortType

    fun isSortType(sortType: Int): Boolean = this.sortType == sortType

    fun setCurrentSort(sort: Int) {
        sortType = sort
    }

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

}
