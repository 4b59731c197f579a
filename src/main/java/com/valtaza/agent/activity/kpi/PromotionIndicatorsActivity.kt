/*
 * Shows the promotion indicators screen: onCreate inflates its layout, then initView attaches
 * click listeners to the back layout, the two indicator texts, the top-number row and the task
 * button, and tapping the back layout closes the screen.
 */
package com.valtaza.agent.activity.kpi

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.compose.runtime.internal.StabilityInferred

import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R

@StabilityInferred(parameters = 0)
class PromotionIndicatorsActivity : BaseExtendActivity() {
    /**
     * 初始化UI
     */
    fun initView() {
        findViewById<FrameLayout>(R.id.mBackLayout).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_promotions_indicators_check).setOnClickListener {
        }
        findViewById<TextView>(R.id.tv_promotions_indicators_num).setOnClickListener {
        }
        findViewById<LinearLayout>(R.id.lin_my_top_number).setOnClickListener {
        }
        findViewById<AppCompatButton>(R.id.btn_promotions_indicators_task).setOnClickListener {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView, because findViewById finds nothing until the
        // layout is inflated and the listener calls would then fail.
        setContentView(R.layout.activity_promotion_indicators)
        initView()
    }

}
