package com.valtaza.agent.activity.officeDirector.activity

import androidx.lifecycle.ViewModel
import app.repository.OfficeStatService
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.modules.UserProReset
import com.valtaza.base.utils.SingleLiveEvent

class PackageCompletionStatusViewModel : ViewModel() {

    /**
     * The service comes from OfficeStatService's shared lazy instance, and both loaders send their
     * requests through it.
     */
    var api : OfficeStatService = OfficeStatService.getLazyInstance()

    /**
     * Created on first use without locking; packageLiveEvent and getLiveEvent both return this one
     * event.
     */
    private val liveEvent: Lazy<SingleLiveEvent<UserProReset>> = lazy(LazyThreadSafetyMode.NONE) {SingleLiveEvent<UserProReset>()}

    val packageLiveEvent : SingleLiveEvent<UserProReset>
        get() = this.getLiveEvent()

    fun getLiveEvent(): SingleLiveEvent<UserProReset> {
        return liveEvent.value
    }


    /**
     * officeID is passed to getOfficePro unchanged, so a null office id reaches the service as
     * null.
     */
    fun loadPackageInfo(pro_id: Int,officeID: Int?){

        this.api.getOfficePro(pro_id,officeID).subscribe({
            // Code "1" round-trips data through JSON to turn the loosely typed payload into a
            // UserProReset, then publishes it. Code "0" calls the event with no bean and also
            // toasts the server message. Any other code, or a failed stream, only calls the event.
            if (it.code == "1") {
                val bean = GsonUtils.fromJson(
                    GsonUtils.toJson(it.data),
                    UserProReset::class.java
                )
                packageLiveEvent.value = bean
            } else if (it.code == "0") {
                packageLiveEvent.call()
                ToastUtils.showShort(
                    it.msg
                )
            } else {
                packageLiveEvent.call()
            }
        }, {
            packageLiveEvent.call()
            it.printStackTrace()
        })

    }

    /**
     * Uses the same response handling as loadPackageInfo, but fetches by project id alone through
     * getUserAllotPro.
     */
    fun loadPackageDetail(pro_id: Int){

       this.api.getUserAllotPro(pro_id).subscribe(
           {
               if (it.code == "1") {
                   val bean = GsonUtils.fromJson(
                       GsonUtils.toJson(it.data),
                       UserProReset::class.java
                   )

                   packageLiveEvent.value = bean
               } else if (it.code == "0") {
                   packageLiveEvent.call()
                   ToastUtils.showShort(
                       it.msg
                   )
               } else {
                   packageLiveEvent.call()
               }
           },{
               packageLiveEvent.call()
               it.printStackTrace()
           }

       )

    }

    companion object {
        private val chineseNumerals: Lazy<Map<Int, String>> = lazy(LazyThreadSafetyMode.NONE) {
            mapOf(
                1 to "一",
                2 to "二",
                3 to "三",
                4 to "四",
                5 to "五",
                6 to "六",
                7 to "七",
                8 to "八",
                9 to "九",
                0 to "零"
            )
        }
    }

}
