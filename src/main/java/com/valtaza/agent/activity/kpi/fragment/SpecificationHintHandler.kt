/*
 * Follows the same pattern as the other hint handlers: invoking the shared instance with an image
 * view shows a toast with text from the specification_24_box string resource, and the view is
 * ignored.
 */
package com.valtaza.agent.activity.kpi.fragment

import androidx.appcompat.widget.AppCompatImageView

import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R

import app.clipboard.ToastHelper

internal class SpecificationHintHandler :
    Function1<AppCompatImageView, Unit> {
    override fun invoke(view: AppCompatImageView) {
        showSpecificationHint(view)
    }

    fun showSpecificationHint(view: AppCompatImageView?) {
        // The resource is looked up on every call rather than cached in the instance.
        ToastHelper.messageSink.showToast(StringUtils.getString(R.string.specification_24_box))
    }

    companion object {
        val instance = SpecificationHintHandler()
    }
}
