/*
 * Maps three ids to typed Activity extension getters without !!, re-running findViewById on every
 * read.
 */
package kotlinx.android.synthetic.main.activity_shop_signing

import com.valtaza.agent.R

val android.app.Activity.btn_store_submit: android.widget.Button get() = findViewById(R.id.btn_store_submit)
val android.app.Activity.fg_choose_back: android.view.View get() = findViewById(R.id.fg_choose_back)
val android.app.Activity.rw_list_order_pur: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.rw_list_order_pur)
