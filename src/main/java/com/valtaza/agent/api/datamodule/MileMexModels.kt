/*
 * Helpers for stock lists, SPU codes and quality-check states: completeSku pads and reorders a
 * stock list, the SPU extensions map codes to a drawable or localized name, and the QualifiedState
 * helpers convert through enum ordinals.
 */
package com.valtaza.agent.api.datamodule

import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R

fun List<StockItemModel>?.completeSku(spu: String = "ND2", isEdit: Boolean = true,
                                              sets: Set<String> = setOf("ND2-1", "ND2-7","ND2-9","ND2-11", "ND2-2")): List<StockItemModel> {
    val newStocks = (this ?: listOf()).toMutableList()

    sets.forEach { sku->
        if (newStocks.none { it.sku == sku })
            // Each SKU missing from the list is added once, with null as the second argument when
            // editing and 0 otherwise.
            newStocks.add(StockItemModel(sku, if (isEdit) null else 0, spu = spu, edit = isEdit))
    }

    // Items whose SKU is in sets come first, in set order with duplicates kept, then all other
    // items in their original order; e.g. [X, ND2-7] becomes ND2-1, ND2-7, ND2-9, ND2-11, ND2-2,
    // X.
    return buildList(newStocks.size) {
        sets.forEach { sku->
            addAll(newStocks.filter { it.sku == sku })
        }
        newStocks.forEach { newItem ->
            if (!sets.contains(newItem.sku)) {
                add(newItem)
            }
        }
    }
}

internal fun String.iconBySpu(): Int {
    return when (this) {
        "ND1" -> R.drawable.ic_deliver_type_other_24dp
        "ND2" -> R.drawable.ic_deliver_type_mz_24dp
        else -> R.drawable.ic_deliver_type_other_24dp
    }
}

internal fun String.nameBySpu(): String {
    return when (this) {
        "ND1" -> StringUtils.getString(R.string.red_bull)
        "ND2" -> StringUtils.getString(R.string.war_horse)
        "ND3" -> StringUtils.getString(R.string.string_foss)
        "ND4" -> StringUtils.getString(R.string.string_solitacao)
        "ND5" -> StringUtils.getString(R.string.string_fructus_fructus)
        else -> StringUtils.getString(R.string.unknown)
    }
}

// 获取质检结果的整型值
fun QualifiedState.toInt(): Int {
    return this.ordinal
}

// 获取质检结果的整型值，未质检返回null
fun QualifiedState.toIntOrNull(): Int? {
    return if (this == QualifiedState.UNKNOWN)null else this.ordinal
}

// 根据整型值获取质检状态
fun Int?.toQualifiedState(): QualifiedState {
    // Only the PASS and NG ordinals are matched; null or any other number, UNKNOWN's ordinal
    // included, gives UNKNOWN.
    return when (this) {
        QualifiedState.PASS.ordinal -> QualifiedState.PASS
        QualifiedState.NG.ordinal -> QualifiedState.NG
        else -> QualifiedState.UNKNOWN
    }
}
