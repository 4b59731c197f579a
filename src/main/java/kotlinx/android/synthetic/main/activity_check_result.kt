/*
 * Activity extension properties that look up one result layout's views by id on each read, without
 * `!!`. The property type decides the cast, including the app's own HeaderBar class.
 */
package kotlinx.android.synthetic.main.activity_check_result

import com.valtaza.agent.R

val android.app.Activity.btn_pay_check_order: android.widget.Button get() = findViewById(R.id.btn_pay_check_order)
val android.app.Activity.header_payment_result_bar: com.valtaza.agent.view.HeaderBar get() = findViewById(R.id.header_payment_result_bar)
val android.app.Activity.tv_check_result: android.widget.TextView get() = findViewById(R.id.tv_check_result)
val android.app.Activity.tv_reminds_tip: android.widget.TextView get() = findViewById(R.id.tv_reminds_tip)
val android.app.Activity.mBackLayout: android.widget.FrameLayout get() = findViewById(R.id.mBackLayout)
