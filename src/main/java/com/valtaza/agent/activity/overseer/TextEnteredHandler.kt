/*
 * Adapts the four-argument text-change callback to the view model's inputSkuValueCV.
 */
package com.valtaza.agent.activity.overseer

import overseer.MileMexTakeSituationViewModel

/**
 * 根据输入处理
 *
 * @constructor 创建[TextEnteredHandler]
 * @param viewModel viewModel
 */
class TextEnteredHandler(
    private val viewModel: MileMexTakeSituationViewModel
) : (collect: Int, types: Int, position: Int, text: String) -> Unit {

    override fun invoke(collect: Int, types: Int, position: Int, text: String) {
        // Arguments map by position: (1, 3, 0, "9.5") becomes type 1, viewId 3, position 0, price
        // "9.5".
        viewModel.inputSkuValueCV(
            type = collect,
            viewId = types,
            position = position,
            price = text
        )
    }
}
