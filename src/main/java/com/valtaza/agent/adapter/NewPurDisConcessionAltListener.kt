/*
 * Copies each number the input view reports into the bean's maximum_concession, without touching
 * any other field or view.
 */
package com.valtaza.agent.adapter

import android.view.View
import com.valtaza.agent.api.data.NewPurDisBean
import com.valtaza.agent.view.AdditionSubtractionInputView

class NewPurDisConcessionAltListener(private val bean: NewPurDisBean):AdditionSubtractionInputView.NumberChangeListener {
    override fun onNumberChanged(view: View, number: Int) {
        bean.maximum_concession = number
    }

}
