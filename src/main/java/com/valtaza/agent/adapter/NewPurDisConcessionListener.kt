/*
 * Keeps the bean's maximum_concession equal to the latest number reported by the input view, with
 * no further recalculation.
 */
package com.valtaza.agent.adapter

import android.view.View
import com.valtaza.agent.api.data.NewPurDisBean
import com.valtaza.agent.view.AdditionSubtractionInputView

class NewPurDisConcessionListener(private val bean: NewPurDisBean):AdditionSubtractionInputView.NumberChangeListener {
    override fun onNumberChanged(view: View, number: Int) {
        bean.maximum_concession = number
    }

}
