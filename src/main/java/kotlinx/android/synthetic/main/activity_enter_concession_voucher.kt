/*
 * Gives the concession voucher entry screen typed access to its views. Each is found by id when
 * read and null-asserted, so a read outside that layout throws NullPointerException.
 */
package kotlinx.android.synthetic.main.activity_enter_concession_voucher

// The views of layout activity_enter_concession_voucher that its importers use (the synthetic accessors of the old plugin).

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import com.valtaza.agent.R
import com.valtaza.base.view.SimpleActionBar

val Activity.enterConcessionVoucherBtnTv: TextView get() = findViewById<TextView>(R.id.enterConcessionVoucherBtnTv)!!
/**
 * This is the only editable field here. enterConcessionVoucherEditInputNumberTv and
 * enterConcessionVoucherNumber are plain TextView accessors.
 */
val Activity.enterConcessionVoucherEdit: EditText get() = findViewById<EditText>(R.id.enterConcessionVoucherEdit)!!
val Activity.enterConcessionVoucherEditInputNumberTv: TextView get() = findViewById<TextView>(R.id.enterConcessionVoucherEditInputNumberTv)!!
val Activity.enterConcessionVoucherNumber: TextView get() = findViewById<TextView>(R.id.enterConcessionVoucherNumber)!!
val Activity.simpleActionBar: SimpleActionBar get() = findViewById<SimpleActionBar>(R.id.simpleActionBar)!!
