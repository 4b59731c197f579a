/*
 * Shows the same fixed toast as the icon tip action. The text view argument may be null and is
 * ignored.
 */
package com.valtaza.agent.activity.kpi

import androidx.appcompat.widget.AppCompatTextView
import app.clipboard.ToastHelper

object KpiShopDetailsNonCitationTextTipAction : (AppCompatTextView?) -> Unit {
    override fun invoke(view: AppCompatTextView?) {
        ToastHelper.show("通过当前店长手机号，查询其通过\"享礼小程序\"扫描飞鹰拉环/瓶盖码所获换购券的剩余数量。")
    }
}
