/*
 * Runs a three-step merchant certification screen: pick a shop type, fill identity details in
 * IdentityInformationActivity, fill collection details in CollectionInformationActivity, then
 * submit. The flags stepTwoDone and stepThreeDone drive the step labels, block step three until
 * step two is done, and block submission until both are done. Submitting calls one of three
 * ViewModel methods chosen by selectedType. Any registration event with code "1" schedules a
 * merchant-info reload five seconds later. A successful reload caches the data and opens
 * ReviewProgressActivity. onCreate must read the intent extras before initView, because restoring
 * the type selection branches on editOrFillMode.
 */
package com.valtaza.agent.activity.certification

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.api.data.InfoCertificationBean
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.CertificationTypeDialog
import com.valtaza.agent.view.ConfirmMerchantDialog
import com.valtaza.agent.viewmodel.CertificationViewModel
import java.util.Timer
import java.util.TimerTask
import viewext.throttleClick

/**
 * 商户认证页面
 */
@Deprecated("乐刷商户认证页面、已转中信。废弃页面")
class MerchantCertificationActivity : BaseExtendActivity() {

    //第二步是否累积填写完成
    private var stepTwoDone = false
    //第三步是否累积填写完成
    private var stepThreeDone = false
    /**
     * Created in onCreate; it supplies the four events observed below and receives the submit and
     * reload requests.
     */
    private lateinit var module: CertificationViewModel
    //存储当前信息数据
    private var merchantInfo: InfoCertificationBean? = null

    //0-新建 1-编辑或者填写
    private var editOrFillMode = 0

    //所选开店类型在类型列表中的下标
    private var selectedType = 1

    //认证成功后延迟刷新信息的定时器
    private var reloadTimer: Timer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_merchant_certification)

        module = ViewModelProvider(
            this, ViewModelProvider.NewInstanceFactory()
        ).get(CertificationViewModel::class.java)

        // Must run before initView, since restoreTypeSelection reads the mode set here.
        readIntentExtras()
        initView()
        observeViewModel()
    }

    /**
     * When a new intent reaches this running activity, the cached merchant info is reloaded and
     * both steps count as filled in, so submission becomes possible.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        //重新获取本地信息对象
        merchantInfo = PrefsCache.getRegSmall()

        //请求数据完成、说明业务流程第二步、第三步已走完
        stepTwoDone = true
        stepThreeDone = true

        //步骤状态显示已填写
        updateStepViews()
    }

    override fun onDestroy() {
        // Stops a pending delayed reload so its task does not fire after the screen is gone.
        reloadTimer?.cancel()
        super.onDestroy()
    }

    private fun readIntentExtras() {
        //读取编辑或填写模式
        intent.extras?.let {
            // With extras present but no key, the mode becomes -1, which matches neither branch in
            // restoreTypeSelection. Without any extras it stays 0.
            editOrFillMode = it.getInt("edit_or_fill", -1)
        }
    }

    private fun observeViewModel() {

        //小微商请求数据监听
        module.regSmallCardEvent.observe(this) { response ->
            response ?: return@observe

            // Only "1" (success) and "0" (failure) are handled; any other code is ignored here.
            when (response.code) {
                "1" -> {
                    // Every success creates a new Timer and overwrites reloadTimer, so onDestroy
                    // cancels only the latest one.
                    val timer = Timer()
                    reloadTimer = timer
                    // The task runs on the Timer's own thread after 5000 ms. The loading indicator
                    // stays up until infoCertificationEvent arrives.
                    timer.schedule(object : TimerTask() {
                        override fun run() {
                            //请求个人信息
                            module.loadInfoCertification()
                        }
                    }, 5000)

                }

                "0" -> {
                    // On failure, hide the loading indicator and show the server message.
                    loading?.dismissWithDelay()
                    ToastUtils.showLong(response.msg)
                }
            }
        }


        //小微商对公账号
        module.regSmallBankEvent.observe(this) { response ->
            response ?: return@observe

            // Same success and failure handling as the card event above, for the account result.
            when (response.code) {
                "1" -> {
                    val timer = Timer()
                    reloadTimer = timer
                    timer.schedule(object : TimerTask() {
                        override fun run() {
                            // 请求个人信息
                            module.loadInfoCertification()
                        }
                    }, 5000)
                }

                "0" -> {
                    loading?.dismissWithDelay()
                    ToastUtils.showLong(response.msg)
                }
            }
        }


        //小微商户信息注册
        module.regSmallEvent.observe(this) { response ->
            response ?: return@observe

            // Same handling again, for the merchant registration result.
            when (response.code) {
                "1" -> {
                    val timer = Timer()
                    reloadTimer = timer
                    timer.schedule(object : TimerTask() {
                        override fun run() {

                            //请求个人信息
                            module.loadInfoCertification()
                        }
                    }, 5000)
                }

                "0" -> {
                    loading?.dismissWithDelay()
                    ToastUtils.showLong(response.msg)
                }
            }
        }


        //获取小微商户个人信息
        module.infoCertificationEvent.observe(this) { response ->
            loading?.dismissWithDelay()
            // The loading indicator is dismissed before the null check, so it hides even when the
            // response is null.
            response ?: return@observe

            when (response.code) {

                "1" -> {

                    // The fresh data is cached first, so later PrefsCache.getRegSmall calls return
                    // it.
                    response.data?.let {
                        //保存到本地
                        PrefsCache.setRegSmall(it)
                    }

                    val intent = Intent(this@MerchantCertificationActivity, ReviewProgressActivity::class.java)
                    startActivity(intent)
                    // Closing this screen means going back from the review screen does not return
                    // here.
                    finish()
                }

                "0" -> {
                    ToastUtils.showLong(response.msg)
                }
            }


        }
    }

    private fun restoreTypeSelection() {


        // Mode 0 clears both steps and shows the name for selectedType. Mode 1 marks both steps
        // done and takes the type from the cached merchant info.
        when (editOrFillMode) {

            0 -> {
                val btnChoiceCertification =
                    findViewById<AppCompatButton>(R.id.btn_shop_type_button)
                btnChoiceCertification.text = StringUtils.getString(R.string.click_look_open_shop_type)

                //每种类型均需要按顺序走
                stepTwoDone = false
                stepThreeDone = false


                val tvSelectName = findViewById<AppCompatTextView>(R.id.tv_type_name_select)
                // With the default selectedType of 1, this shows the second entry of
                // certification_types.
                tvSelectName.text = resources.getStringArray(R.array.certification_types)[selectedType]

                updateStepViews()
            }

            // This branch does not refresh the step labels itself; initView calls updateStepViews
            // right after.
            1 -> {
                val btnChoiceCertification =
                    findViewById<AppCompatButton>(R.id.btn_shop_type_button)
                btnChoiceCertification.text = StringUtils.getString(R.string.click_look_open_shop_type)

                stepTwoDone = true
                stepThreeDone = true

                //商户类型从1开始，转为列表下标
                val typeIndex = (merchantInfo?.b_merchantType ?: 0) - 1

                val tvSelectName = findViewById<AppCompatTextView>(R.id.tv_type_name_select)
                // Example: a cached b_merchantType of 3 gives index 2, so the third entry is shown
                // and selectedType becomes 2.
                tvSelectName.text = resources.getStringArray(R.array.certification_types)[typeIndex]


                //赋值开店类型，向小微商户注册接口使用
                selectedType = typeIndex

            }
        }
    }

    /**
     * selectedTypes is the type code, which is the list index plus one. The listener also receives
     * a code, which is why it subtracts one.
     */
    private fun showTypeDialog(selectedTypes: Int) {
        // The dialog takes the type code (index + 1) so it can open with it preselected.
        val dialog = CertificationTypeDialog(selectedTypes)

        //注册选择类型的回调
        dialog.setOnSelectListener { index ->
            selectedType = index - 1


            val btnChoiceCertification =
                findViewById<AppCompatButton>(R.id.btn_shop_type_button)
            btnChoiceCertification.text = StringUtils.getString(R.string.click_look_open_shop_type)


            //每种类型均需要按顺序走
            stepTwoDone = false
            // After a type change, both steps must be filled in again, and resetting the mode to 0
            // makes the step screens open for new entry.
            stepThreeDone = false
            //流程清零
            editOrFillMode = 0

            //文本显示
            val tvSelectName = findViewById<AppCompatTextView>(R.id.tv_type_name_select)
            // The dialog reports types 1 to 3; the array is indexed from 0.
            tvSelectName.text = resources.getStringArray(R.array.certification_types)[index - 1]

            //显示三步完成情况
            updateStepViews()
        }

        // The callback above fires only after the user picks a type in the dialog.
        dialog.show(supportFragmentManager, "certification_type_dialog")
    }

    private fun showConfirmDialog() {
        val dialog = ConfirmMerchantDialog()

        // Sets the mode to 1 before sending, so later step screens open in fill mode.
        dialog.setConfirmCallback {

            loading?.showWithDelay()

            //标记为已填写模式
            editOrFillMode = 1

            // Index 0 updates, 1 registers and 2 submits the registration. Any other index, or
            // null merchantInfo, only hides the loading indicator. Results return through the
            // events observed above.
            merchantInfo?.apply {
                when (selectedType) {
                    0 -> {
                        module.updateSmallMerchant(this)
                    }

                    1 -> {
                        module.registerSmallMerchant(this)
                    }

                    2 -> {
                        module.submitMerchantRegistration(this)
                    }

                    else -> loading?.dismissWithDelay()
                }
            } ?: loading?.dismissWithDelay()

            // The dialog closes whether or not a request was sent.
            dialog.dismiss()

        }
        dialog.show(supportFragmentManager, "confirm_merchant")
    }

    private fun checkCompletionAndConfirm() {
        // Both flags are needed. They become true through onNewIntent or through mode 1 in
        // restoreTypeSelection.
        if (stepTwoDone && stepThreeDone) {
            showConfirmDialog()
        } else {
            ToastUtils.showLong(R.string.please_complete_information)
        }
    }

    /**
     * The views are looked up as nullable, so a label absent from the layout is skipped.
     */
    private fun updateStepViews() {
        // 第二步
        findViewById<TextView?>(R.id.tv_merchant_step_starts_two)?.let {
            // Done steps show the filled-in text in green; otherwise the step shows the prepare
            // text in the hint colour.
            if (stepTwoDone) {
                it.text = StringUtils.getString(R.string.p_auther_ok)
                it.setTextColor(ColorUtils.getColor(R.color.color_green_16AEB9))
            } else {
                it.text = StringUtils.getString(R.string.p_prepare_something)
                it.setTextColor(ColorUtils.getColor(R.color.hint_color))
            }
        }

        // 第三步
        findViewById<TextView?>(R.id.tv_merchant_step_starts_three)?.let {
            if (stepThreeDone) {
                it.text = StringUtils.getString(R.string.p_auther_ok)
                it.setTextColor(ColorUtils.getColor(R.color.color_green_16AEB9))
            } else {
                it.text = StringUtils.getString(R.string.p_prepare_something)
                it.setTextColor(ColorUtils.getColor(R.color.hint_color))
            }
        }
    }

    private fun initView() {

        //存储当前信息数据
        merchantInfo = PrefsCache.getRegSmall()

        //返回
        findViewById<FrameLayout>(R.id.mBackLayout).throttleClick {
            // Back only closes the screen; nothing is saved.
            finish()
        }

        //第一步选择开店类型
        findViewById<AppCompatButton>(R.id.btn_shop_type_button).throttleClick {
            //传入当前选择的类型
            showTypeDialog(selectedType + 1)
        }

        //第二步、完善资料
        findViewById<ConstraintLayout>(R.id.con_merchant_step_02).throttleClick {

            //避免默认不选择开店类型也是直接入开店信息录入流程、
            if (selectedType == -1) {

                // Blocks entering step two when no shop type is chosen.
                ToastUtils.showLong(StringUtils.getString(R.string.opem_store_type_tip))

                return@throttleClick
            }

            //进入小微商户开店、个体店、企业开店页面
            val intent = Intent(this@MerchantCertificationActivity, IdentityInformationActivity::class.java)
            // The extras use the same keys the step screens read: select_type carries the
            // zero-based index and edit_or_fill the current mode.
            val bundle = Bundle()
            //所选开店类型
            bundle.putInt("select_type", selectedType)
            //当前编辑或填写模式
            bundle.putInt("edit_or_fill", editOrFillMode)
            intent.putExtras(bundle)
            startActivity(intent)
        }

        //进入对公账户
        findViewById<ConstraintLayout>(R.id.con_merchant_step_03).throttleClick {

            //步骤二未完善资料
            if (!stepTwoDone) {
                // Step three cannot open until step two counts as done.
                ToastUtils.showLong(StringUtils.getString(R.string.please_complete_step_two))
                return@throttleClick
            }

            //进入小微商户开店、个体店、企业对公账户添加页面
            val intent = Intent(this@MerchantCertificationActivity, CollectionInformationActivity::class.java)
            // Passes the same two extras as step two.
            val bundle = Bundle()
            //所选开店类型
            bundle.putInt("select_type", selectedType)
            //当前编辑或填写模式
            bundle.putInt("edit_or_fill", editOrFillMode)
            intent.putExtras(bundle)
            startActivity(intent)

        }

        //提交认证信息
        findViewById<AppCompatButton>(R.id.btn_index_improvement_task).throttleClick {
            // Submission asks for confirmation only when both steps are done; otherwise it shows a
            // toast.
            checkCompletionAndConfirm()
        }

        // Must follow the cache load at the top, because mode 1 reads b_merchantType from
        // merchantInfo.
        restoreTypeSelection()

        // Refreshes the step labels for either mode; mode 1 depends on this call.
        updateStepViews()

    }
}
