package com.valtaza.agent.adapter

import android.view.View
import com.valtaza.agent.api.data.NewPurDisBean
import com.valtaza.agent.view.AdditionSubtractionInputView

/**
 * Writes to the discount object's concession, so bean.dis must be non-null whenever this fires.
 */
class DisDiscountConcessionListener(private val bean: NewPurDisBean):AdditionSubtractionInputView.NumberChangeListener {
    override fun onNumberChanged(view: View, number: Int) {
        bean.dis!!.maximum_concession = number
    }

}
