/*
 * Copies every number the input view reports into the bean's maximum_concession, with no bounds
 * check and no other side effect.
 */
package com.valtaza.agent.adapter

import android.view.View
import com.valtaza.agent.api.data.NewPurDisBean
import com.valtaza.agent.view.AdditionSubtractionInputView

class ConcessionNumListener(private val bean: NewPurDisBean): AdditionSubtractionInputView.NumberChangeListener {
    override fun onNumberChanged(view: View, number: Int) {
        bean.maximum_concession = number
    }

}
