/*
 * Activity extension properties that find one confirmation layout's views by id on each read,
 * without `!!`. The declared types fix each cast, so a mismatched view class fails when read.
 */
package kotlinx.android.synthetic.main.activity_confirm_info

import com.valtaza.agent.R

val android.app.Activity.check_Cancel: android.widget.CheckBox get() = findViewById(R.id.check_Cancel)
val android.app.Activity.check_Confirm: android.widget.CheckBox get() = findViewById(R.id.check_Confirm)
val android.app.Activity.check_local: android.widget.TextView get() = findViewById(R.id.check_local)
/**
 * check_num is the only EditText here. Its text is an Editable, so callers need toString to get
 * the entered value.
 */
val android.app.Activity.check_num: android.widget.EditText get() = findViewById(R.id.check_num)
val android.app.Activity.check_phone: android.widget.TextView get() = findViewById(R.id.check_phone)
val android.app.Activity.check_product: android.widget.TextView get() = findViewById(R.id.check_product)
val android.app.Activity.check_shop: android.widget.TextView get() = findViewById(R.id.check_shop)
val android.app.Activity.tv_apply_num: android.widget.TextView get() = findViewById(R.id.tv_apply_num)
val android.app.Activity.tv_prompt_statement: android.widget.TextView get() = findViewById(R.id.tv_prompt_statement)
val android.app.Activity.mBackLayout: android.widget.FrameLayout get() = findViewById(R.id.mBackLayout)
