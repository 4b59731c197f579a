/*
 * Shows a fixed toast through ToastHelper when invoked. The image view argument may be null and is
 * never read.
 */
package com.valtaza.agent.activity.kpi

import androidx.appcompat.widget.AppCompatImageView
import app.clipboard.ToastHelper

object KpiShopDetailsNonCitationIconTipAction : (AppCompatImageView?) -> Unit {
    override fun invoke(imageView: AppCompatImageView?) {
        ToastHelper.show("通过当前店长手机号，查询其通过\"享礼小程序\"扫描飞鹰拉环/瓶盖码所获换购券的剩余数量。")
    }
}
