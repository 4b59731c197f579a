/*
 * A single shared function object that, when invoked with an image view, shows a fixed hint text
 * as a toast through ToastHelper and never reads the view.
 */
package com.valtaza.agent.activity.kpi.fragment

import androidx.appcompat.widget.AppCompatImageView

import app.clipboard.ToastHelper

internal class ImageViewHintHandler :
    Function1<AppCompatImageView, Unit> {
    override fun invoke(view: AppCompatImageView) {
        showRemainderHint(view)
    }

    fun showRemainderHint(view: AppCompatImageView?) {
        ToastHelper.messageSink.showToast("通过当前店长手机号，查询其通过\"享礼小程序\"扫描战马拉环/瓶盖码所获换购券的剩余数量。")
    }

    companion object {
        val instance = ImageViewHintHandler()
    }
}
