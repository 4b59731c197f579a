/*
 * Shows a fixed message as a long toast through ToastUtils.
 */
package com.valtaza.agent.activity.kpi.visit

import com.blankj.utilcode.util.ToastUtils

fun imageFailToastCoroutine() =
    ToastUtils.showLong("图片获取失败，请重新尝试")
