/*
 * Screen for choosing a receiving bank, its location and a branch. Each row opens a picker
 * activity, and the picked values come back through LiveData on sharedViewModel rather than
 * through the local viewModel. Observers copy those values into the labels and into the code
 * fields, which the branch picker and the confirm button then read. A branch can only be picked
 * after a location, and confirming posts the bank name and union-pay code to
 * subCiticBranchLiveData before closing.
 */
package com.valtaza.agent.activity.certification.citic

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.certification.CollectionBankActivity
import com.valtaza.agent.activity.certification.IndustryActivity
import com.valtaza.agent.api.data.CiticBranchBean
import com.valtaza.agent.viewmodel.CertificationViewModel
import kotlinx.android.synthetic.main.activity_other_industry_activity.*

class OtherIndustryActivity : BaseExtendActivity() {
    // Activity-scoped instance; the picker results below arrive through sharedViewModel instead.
    private lateinit var viewModel: CertificationViewModel


    // Stays empty until the bank observer fires; it is then passed to the branch picker.
    private var finInstitutionCode = ""

    // Holds a_provinceCode from the location observer and is sent to the branch picker as
    // cftAreaCode.
    private var areaCode = ""
    private var cityCode = ""
    // Set only by the union-pay observer, so it is still empty if confirm is pressed before a
    // branch is chosen.
    private var unionpayCode = ""



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_other_industry_activity)
        // NewInstanceFactory builds the view model through its no-argument constructor.
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            CertificationViewModel::class.java
        )
        initView()
        onInitialized()
    }
    fun onInitialized() {

    }

    fun initView(){
        mBackLayout.clickWithTrigger {
            finish()
        }

        // 选择收款银行
        cons_collection_bank_name.clickWithTrigger {
            // The same CollectionBankActivity is opened with bank_branch 0 here and with 1, plus
            // the codes, for the branch row below.
            val intent = Intent(this, CollectionBankActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("bank_branch", 0)
            intent.putExtras(bundle)
            startActivity(intent)
        }
        // 修改银行名称
        sharedViewModel?.citicBranchLiveData?.observe(this) {
            tv_collection_bank_name.text = it.bankName
            tv_collection_bank_name.setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
            finInstitutionCode = it.finInstitutionCode.toString()
        }

        cons_collection_bank_location.clickWithTrigger {
            val intent = Intent(this, IndustryActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("industry_city", 1)
            intent.putExtras(bundle)
            startActivity(intent)
        }
        // 选择所在区域
        sharedViewModel?.provinceCityLiveData?.observe(this) {
            tv_collection_bank_location_name.text = "${it.a_z_province} ${it.a_z_city} ${it.a_z_area}"
            tv_collection_bank_location_name.setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
            // Province and city codes are overwritten together each time a new location arrives.
            areaCode = it.a_provinceCode.toString()
            cityCode = it.a_cityCode.toString()
        }

        cons_collection_bank_branch.clickWithTrigger {
            // A location counts as chosen only once the label no longer matches the
            // select_location string, which guarantees the location observer has set areaCode and
            // cityCode.
            if (tv_collection_bank_location_name.text.toString() == StringUtils.getString(R.string.select_location)) {
                ToastUtils.showLong("请先填写银行所在地")
                return@clickWithTrigger
            }
            val intent = Intent(this, CollectionBankActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("bank_branch", 1)
            bundle.putString("finInstitutionCode", finInstitutionCode)
            bundle.putString("cftAreaCode", areaCode)
            bundle.putString("cftCityCode", cityCode)
            intent.putExtras(bundle)
            startActivity(intent)
        }

        // 银联返回的数据
        sharedViewModel?.unionPayLiveData?.observe(this) {
            tv_collection_bank_branch_name.text = it.branchName
            unionpayCode = it.unionpayCode.toString()
            tv_collection_bank_branch_name.setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
        }

        btn_ok_collection.clickWithTrigger {
            // The bank name is read back from the label text, so it is whatever the label shows at
            // the moment confirm is pressed.
            sharedViewModel?.subCiticBranchLiveData?.value = CiticBranchBean (1, tv_collection_bank_name.text.toString(), unionpayCode,  null, null)
            // 回传所选银行与支行，并返回上一页面
            finish()
        }
    }
}
