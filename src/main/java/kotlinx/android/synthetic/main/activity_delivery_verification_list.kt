/*
 * Exposes the delivery verification screen's views as extension properties on
 * android.app.Activity. Each calls findViewById with the element type inferred from the declared
 * property type. Unlike most sibling files these getters carry no explicit !!, and every read
 * performs a new lookup in the content view.
 */
package kotlinx.android.synthetic.main.activity_delivery_verification_list

import com.valtaza.agent.R

/**
 * bt_com_confirm_delivery and bt_com_refuse are typed Button, so reading one whose id names an
 * incompatible widget class fails with ClassCastException at the call site.
 */
val android.app.Activity.bt_com_confirm_delivery: android.widget.Button get() = findViewById(R.id.bt_com_confirm_delivery)
val android.app.Activity.bt_com_refuse: android.widget.Button get() = findViewById(R.id.bt_com_refuse)
val android.app.Activity.gp_cash_money: android.widget.TextView get() = findViewById(R.id.gp_cash_money)
val android.app.Activity.gp_pay_money: android.widget.TextView get() = findViewById(R.id.gp_pay_money)
val android.app.Activity.iv_pay_type: android.widget.ImageView get() = findViewById(R.id.iv_pay_type)
val android.app.Activity.iv_pay_type_state: android.widget.TextView get() = findViewById(R.id.iv_pay_type_state)
val android.app.Activity.iv_pay_type_tip: android.widget.TextView get() = findViewById(R.id.iv_pay_type_tip)
val android.app.Activity.tv_cash_money: android.widget.TextView get() = findViewById(R.id.tv_cash_money)
val android.app.Activity.tv_com_shop_list: android.widget.TextView get() = findViewById(R.id.tv_com_shop_list)
val android.app.Activity.tv_com_total_money: android.widget.TextView get() = findViewById(R.id.tv_com_total_money)
val android.app.Activity.tv_delivery_no: android.widget.TextView get() = findViewById(R.id.tv_delivery_no)
val android.app.Activity.tv_pay_money: android.widget.TextView get() = findViewById(R.id.tv_pay_money)
val android.app.Activity.tv_tip3: android.widget.TextView get() = findViewById(R.id.tv_tip3)
val android.app.Activity.mBackLayout: android.widget.FrameLayout get() = findViewById(R.id.mBackLayout)
