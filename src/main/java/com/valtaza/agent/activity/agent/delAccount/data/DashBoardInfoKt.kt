/*
 * Top-level dashboard helpers that sort sku totals into 红牛, 战马 and other buckets, test a type
 * string for nd1, and resize the first parenthesised part of a string. JvmName keeps the
 * Java-facing class name fixed as DashBoardInfoKt.
 */
@file:JvmName("DashBoardInfoKt")

package com.valtaza.agent.activity.agent.delAccount.data

import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import app.util.AppUtils2

// 按sku名称分组：红牛、战马、other
fun groupObjectsBySkuName(objects: List<BoardTotalData>?): Map<String, List<BoardTotalData>> {
    // list为空/未传时，返回带默认空分类的Map
    if (objects == null || objects.isEmpty()) {
        return mapOf(
            "红牛" to emptyList(),
            "战马" to emptyList(),
            "other" to emptyList()
        )
    }

    // groupBy only creates keys that occur, so unlike the empty case a bucket with no items is
    // absent; a list holding only 红牛 items yields a single key.
    return objects.groupBy { obj ->
        val skuName = AppUtils2.nullToEmpty(obj.sku_name)
        when {
            // Checked in order, so a name containing both 红牛 and 战马 goes to 红牛.
            skuName.contains("红牛", ignoreCase = true) -> "红牛"
            skuName.contains("战马", ignoreCase = true) -> "战马"
            else -> "other"
        }
    }
}

/**
 * 方法：判断类型是否包含nd1
 * 逻辑：不包含nd1时返回true，包含时返回false
 */
fun isShowAmountType(type: String): Boolean {
    return !type.contains("nd1")
}
fun setParenthesesContentAbsoluteSize(input: String, textSizeSp: Int): SpannableString {
    val spannableString = SpannableString(input)
    val openIndex = input.indexOf('(')
    // The ')' search starts at the first '(' so an earlier ')' is ignored; for "a)b(c)" open is 3
    // and close is 5.
    val closeIndex = if (openIndex != -1) input.indexOf(')', openIndex) else -1

    if (openIndex != -1 && closeIndex != -1 && closeIndex > openIndex) {
        // The true flag makes the size dp rather than pixels.
        val sizeSpan = AbsoluteSizeSpan(textSizeSp, true)
        spannableString.setSpan(
            sizeSpan,
            openIndex,
            closeIndex + 1,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }


    return spannableString
}
