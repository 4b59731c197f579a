/*
 * The text-view counterpart of the image hint handler: invoking the shared instance shows the same
 * fixed hint text as a toast and ignores the view passed in.
 */
package com.valtaza.agent.activity.kpi.fragment

import androidx.appcompat.widget.AppCompatTextView

import app.clipboard.ToastHelper

internal class TextViewHintHandler :
    Function1<AppCompatTextView, Unit> {
    override fun invoke(view: AppCompatTextView) {
        showRemainderHint(view)
    }

    fun showRemainderHint(view: AppCompatTextView?) {
        ToastHelper.messageSink.showToast("通过当前店长手机号，查询其通过\"享礼小程序\"扫描战马拉环/瓶盖码所获换购券的剩余数量。")
    }

    companion object {
        val instance = TextViewHintHandler()
    }
}
