/*
 * Fills in and sends an invoice application for the shared billBodyBean. initView copies the bean
 * into the form, first overlaying the refused invoice's details when reApply is set. confirm
 * checks the title and email, writes the form back into the bean and shows a tip dialog. Only that
 * dialog's confirm reaches submit, which builds the request and picks the new or the re-apply
 * call. On success the record screen opens and this one closes; any other code shows the server's
 * message.
 */
package com.valtaza.agent.activity.agent

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RadioGroup
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.api.data.BillApplyReq
import com.valtaza.agent.api.data.BillBodyBean
import com.valtaza.agent.api.data.billBodyBean
import com.valtaza.agent.order.ui.BillInfoTipDialog
import app.repository.AgentRepository

/**
 * Invoice details for the bills chosen on ApplyBillSubActivity (held in billBodyBean). With the
 * extra page_type = true (from ApplyBillDetailsActivity) the invoice of billBodyBean.id is applied
 * for again.
 */
class ApplyBillInfoActivity : BaseExtendActivity() {

    /**
     * Read once in onCreate; it decides both the prefill overlay and which repository call submit
     * makes.
     */
    private var reApply = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apply_bill_info)
        reApply = intent.getBooleanExtra("page_type", false)
        initView()
    }

    private fun initView() {
        findViewById<FrameLayout>(R.id.mBackLayout).setOnClickListener { finish() }
        val bill = billBodyBean
        // Re-applying starts from the refused invoice's details, which ApplyBillDetailsActivity hands over.
        if (reApply) bill?.details?.let { d ->
            bill.header = d.header; bill.headerType = d.headerType; bill.invoiceType = d.invoiceType
            bill.totalAmount = d.totalAmount?.toDoubleOrNull(); bill.taxID = d.taxID; bill.email = d.email
            bill.bankName = d.bankName; bill.bankCardNo = d.bankCardNo; bill.taxpayersProve = d.taxpayersProve
        }
        findViewById<TextView>(R.id.tvBillAmount).text = "￥${bill?.totalAmount ?: 0.0}"
        // Only bankTime1 decides whether the period line shows.
        findViewById<TextView>(R.id.tvMonth).text =
            if (bill?.bankTime1.isNullOrEmpty()) "" else "${bill?.bankTime1}-${bill?.bankTime2}"
        bill?.let {
            findViewById<EditText>(R.id.edHeader).setText(it.header.orEmpty())
            findViewById<EditText>(R.id.edTaxId).setText(it.taxID.orEmpty())
            findViewById<EditText>(R.id.edMail).setText(it.email.orEmpty())
            findViewById<EditText>(R.id.edBankName).setText(it.bankName.orEmpty())
            findViewById<EditText>(R.id.edBankCardNo).setText(it.bankCardNo.orEmpty())
            // Any headerType other than 2, null included, shows as personal, and any invoiceType
            // other than 2 shows as the general invoice.
            findViewById<RadioGroup>(R.id.rgHeaderType).check(if (it.headerType == 2) R.id.rbCompany else R.id.rbPersonal)
            findViewById<RadioGroup>(R.id.rgInvoiceType).check(if (it.invoiceType == 2) R.id.rbSpecial else R.id.rbGeneral)
        }
        findViewById<Button>(R.id.bt_sure).setOnClickListener { confirm() }
    }

    private fun confirm() {
        val header = findViewById<EditText>(R.id.edHeader).text.toString().trim()
        val email = findViewById<EditText>(R.id.edMail).text.toString().trim()
        // Only the title and email are required; the tax id and bank fields may be left empty.
        if (header.isEmpty()) {
            ToastUtils.showShort(R.string.apply_bill_info_header_empty)
            return
        }
        if (email.isEmpty()) {
            ToastUtils.showShort(R.string.apply_bill_info_mail_empty)
            return
        }
        val company = findViewById<RadioGroup>(R.id.rgHeaderType).checkedRadioButtonId == R.id.rbCompany
        // When a bean already exists it is edited in place, so the period, amount and id chosen
        // earlier carry into the request.
        val bill = (billBodyBean ?: BillBodyBean()).apply {
            this.header = header
            this.email = email
            // A company title and a special invoice are coded 2, anything else 1, the same codes
            // initView checks when prefilling.
            headerType = if (company) 2 else 1
            headerTypeName = getString(if (company) R.string.unit else R.string.personal)
            invoiceType = if (findViewById<RadioGroup>(R.id.rgInvoiceType).checkedRadioButtonId == R.id.rbSpecial) 2 else 1
            taxID = findViewById<EditText>(R.id.edTaxId).text.toString().trim()
            bankName = findViewById<EditText>(R.id.edBankName).text.toString().trim()
            bankCardNo = findViewById<EditText>(R.id.edBankCardNo).text.toString().trim()
        }
        // This matters when billBodyBean was null, because the new bean exists only locally until
        // this line.
        billBodyBean = bill
        // The tip dialog shows billBodyBean back to the user; its confirm sends the application.
        BillInfoTipDialog().apply {
            setConfirmCallback { submit(bill) }
        }.show(supportFragmentManager, "billInfoTip")
    }

    private fun submit(bill: BillBodyBean) {
        // Id is sent only when re-applying; a new application sends null.
        val req = BillApplyReq(
            Header = bill.header, BankTime1 = bill.bankTime1, BankTime2 = bill.bankTime2,
            HeaderType = bill.headerType, InvoiceType = bill.invoiceType, TotalAmount = bill.totalAmount,
            TaxID = bill.taxID, Email = bill.email, BankName = bill.bankName, BankCardNo = bill.bankCardNo,
            TaxpayersProveUrl = bill.taxpayersProve, Id = if (reApply) bill.id else null
        )
        val repo = AgentRepository.getInstance()
        (if (reApply) repo.reApplyBill(req) else repo.applyBill(req)).subscribe({
            // Code "1" is success; any other code is a refusal, and its msg is shown.
            if (it.code == "1") {
                ToastUtils.showShort(R.string.apply_bill_info_success)
                ActivityUtils.startActivity(ApplyBillRecordActivity::class.java)
                finish()
            } else {
                ToastUtils.showShort(it.msg.orEmpty())
            }
        }, {
            ToastUtils.showShort(R.string.txc_net_err)
        })
    }
}
