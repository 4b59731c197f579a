/*
 * Copies each number the linked input view reports into the award goods item's maximum_concession,
 * so the item follows the view.
 */
package com.valtaza.agent.adapter

import android.view.View
import com.valtaza.agent.api.data.ChooseAwardGoodsList
import com.valtaza.agent.view.AdditionSubtractionInputView

class AwardGoodsConcessionListener(
    private val goods: ChooseAwardGoodsList
) : AdditionSubtractionInputView.NumberChangeListener {

    override fun onNumberChanged(view: View, number: Int) {
        goods.maximum_concession = number
    }
}
