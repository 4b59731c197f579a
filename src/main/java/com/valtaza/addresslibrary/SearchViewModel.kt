/*
 * Runs two location lookups through the shared LocationRepository and posts their outcomes to
 * SingleLiveEvent holders that the UI reads through the underscore-suffixed getters. Each
 * subscription goes into pendingRequests, and onCleared disposes them together, so callbacks stop
 * arriving once the ViewModel is cleared. A response code of "1" posts data, "0" posts an empty or
 * message-only result, and any other code posts nothing.
 */
package com.valtaza.addresslibrary

import android.annotation.SuppressLint
import androidx.lifecycle.ViewModel
import app.location.LocationRepository
import com.blankj.utilcode.util.GsonUtils
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap
import com.valtaza.network.SearchResp
import com.valtaza.network.ToolslbsResp
import io.reactivex.disposables.CompositeDisposable

class SearchViewModel : ViewModel(){


    private var repository:LocationRepository = LocationRepository.getInstance()

    private val pendingRequests = CompositeDisposable()

    private var searchResults: SingleLiveEvent<List<SearchResp>> = SingleLiveEvent()

    val searchResults_:SingleLiveEvent<List<SearchResp>>
    get() {
        return searchResults;
    }

    private var toolsResults: SingleLiveEvent<ResponWrap<ToolslbsResp>> = SingleLiveEvent()

    val toolsResults_:SingleLiveEvent<ResponWrap<ToolslbsResp>>
        get() {
            return toolsResults;

        }



    fun searchNearby(longitude:String, latitude:String){
        val request = repository.fetchLbs(longitude,latitude).subscribe(
            { t ->
                if (t.code.equals("1")) {
                    // Re-serializing data to JSON and parsing it back turns whatever type the
                    // response carries into a typed ToolslbsResp.
                    var json = GsonUtils.toJson(t.data)
                    var resp = GsonUtils.fromJson(json, ToolslbsResp::class.java)
                    toolsResults_.setValue(ResponWrap(resp,
                        t.code, t.msg))



                } else if (t.code.equals("0")) {
                    // Code "0" still posts a wrapper with null data, so observers get code and msg
                    // to show.
                    toolsResults_.setValue(ResponWrap(null, t.code, t.msg))

                }

            },
            { t: Throwable ->
                toolsResults_.call()

                t.printStackTrace()
            })
        pendingRequests.add(request)
    }

    @SuppressLint("CheckResult")
    fun searchByKeyword(longitude:String, latitude:String, keyword:String){
        val request = repository.searchLocation(longitude, latitude, keyword).subscribe(

            { t ->
                if (t.code.equals("1")){
                    // Data may be null, in which case a null list is posted.
                    searchResults_.setValue(t.data?.list)


                }else if(t.code.equals("0")){
                    // Code "0" and a failed request both post through call(), so an observer
                    // cannot tell them apart by the value alone.
                    searchResults_.call()
                }

            },
            { t: Throwable ->
                searchResults_.call()

                t.printStackTrace()
            })
        pendingRequests.add(request)

    }

    override fun onCleared() {
        // After dispose, any disposable added to this CompositeDisposable is disposed at once, so
        // no search can outlive the ViewModel.
        pendingRequests.dispose()
        super.onCleared()
    }
}
