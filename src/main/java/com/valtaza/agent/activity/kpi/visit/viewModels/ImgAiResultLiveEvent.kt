/*
 * Creates a new SingleLiveEvent for image AI upload results on every call, so callers never share
 * one.
 */
package com.valtaza.agent.activity.kpi.visit.viewModels

import com.valtaza.agent.activity.kpi.visit.model.UpLoadImgAIResult
import com.valtaza.base.utils.SingleLiveEvent

object ImgAiResultLiveEvent : () -> SingleLiveEvent<UpLoadImgAIResult> {
    override fun invoke(): SingleLiveEvent<UpLoadImgAIResult> {
        return SingleLiveEvent()
    }
}
