/*
 * Exposes three views by id as Activity extension getters without !!, repeating findViewById on
 * each read. The two text views are AppCompatTextView, and simpleActionBar shares its name with
 * getters in other packages.
 */
package kotlinx.android.synthetic.main.activity_trade_in_incentive_monthly_bills

import com.valtaza.agent.R

val android.app.Activity.simpleActionBar: com.valtaza.base.view.SimpleActionBar get() = findViewById(R.id.simpleActionBar)
val android.app.Activity.tradeInIncentiveTimeScreeningTitleTextView: androidx.appcompat.widget.AppCompatTextView get() = findViewById(R.id.tradeInIncentiveTimeScreeningTitleTextView)
val android.app.Activity.tradeInIncentiveTypeFilteringTextView: androidx.appcompat.widget.AppCompatTextView get() = findViewById(R.id.tradeInIncentiveTypeFilteringTextView)
