/*
 * Handles the server reply to an image AI request for one list item, and both outcomes end by
 * refreshing the view model's item list.
 */
package com.valtaza.agent.activity.kpi.visit.viewModels

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.visit.model.AdapterType
import com.valtaza.agent.activity.kpi.visit.model.ProjectType
import com.valtaza.agent.activity.kpi.visit.model.UpLoadImgAIResult
import com.valtaza.network.ResponWrap

class LoadImgAiCallback(private val position: Int, private val projectType: ProjectType, private val adapterType: AdapterType, private val viewModel: StoreInfoTakePictureViewModel) : (ResponWrap<Any>) -> Unit {
    override fun invoke(response: ResponWrap<Any>) {
        LogUtils.d("loadImgAI: ${GsonUtils.toJson(response)}")
        // Only code "1" counts as success; any other code toasts the server message, or a bundled
        // fallback string when it is empty, and fires the event with no value.
        if ("1" == response.code) {
            // The untyped data is turned back into JSON and parsed as UpLoadImgAIResult, then
            // stamped with this item's position and types so observers can tell which row it
            // belongs to.
            viewModel.upLoadImgAIEvent.setValue(GsonUtils.fromJson(GsonUtils.toJson(response.data), UpLoadImgAIResult::class.java)?.apply {
                this.position = this@LoadImgAiCallback.position
                this.projectType = this@LoadImgAiCallback.projectType
                this.adapterType = this@LoadImgAiCallback.adapterType
            })
        } else {
            ToastUtils.showShort(response.msg.orEmpty().ifEmpty { StringUtils.getString(R.string.getImgAiState_error) })
            viewModel.upLoadImgAIEvent.call()
        }
        viewModel.refreshItemList()
    }

}
