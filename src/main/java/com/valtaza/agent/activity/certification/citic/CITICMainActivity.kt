/*
 * Runs a three-step merchant certification page: pick a merchant type, fill the basic information,
 * fill the collection information, then submit. The session-cached CiticInfoBean is loaded on
 * creation and again on every new intent. userType, editOrFill and the two completion flags are
 * shared by the click handlers, the dialogs and the step indicators. Step two opens only once a
 * type is chosen, step three only after step two is done, and submit only when both are done.
 * Submission goes through the confirm dialog to the view model, and its result event forwards code
 * and message to the review-progress page before this page finishes.
 */
package com.valtaza.agent.activity.certification.citic

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.api.data.CiticInfoBean
import com.valtaza.agent.utils.PrefsCache as AgentSessionStore
import com.valtaza.agent.view.CertificationTypeDialog
import com.valtaza.agent.view.ConfirmMerchantDialog
import com.valtaza.agent.viewmodel.CertificationViewModel

/**
 * 中信商户认证页面、已整合为一个页面。废弃页面
 */
@Deprecated(message = "中信商户认证页面、已整合为一个页面。废弃页面")
class CITICMainActivity : BaseExtendActivity() {
    /**
     * Both completion flags are set to true only by onNewIntent or by the edit branch of
     * updateTypeViews, and any type change clears them again.
     */
    private var stepTwoDone = false
    private var stepThreeDone = false
    private lateinit var mViewModel : CertificationViewModel
    /**
     * May be null; then a type change is not written back and the confirm callback sends no
     * request.
     */
    private var citicInfo: CiticInfoBean? = null
    //-1 表示未选择商户类型
    private var userType = -1
    //0：首次填写；1：修改认证信息
    private var editOrFill = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_citic_main)
        mViewModel = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        )[CertificationViewModel::class.java]
        // Must run before initView, because updateTypeViews branches on editOrFill. Extras without
        // the key give -1, while no extras at all leave the default 0.
        readIntentExtras()
        initView()
        // Registered after mViewModel is assigned; the event it observes is produced by
        // updateCiticInfo in the confirm dialog.
        observeSubmitResult()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Any new intent re-reads the cached info and marks both steps complete without checking
        // their content; userType and editOrFill stay as they were.
        citicInfo = AgentSessionStore.getCiticInfo()
        stepTwoDone = true
        stepThreeDone = true
        refreshStepIndicators()
    }

    /** 解析 Intent，区分「修改认证信息」与「首次填写」回跳 */
    private fun readIntentExtras() = intent.extras?.let { bundle ->
        editOrFill = bundle.getInt("edit_or_fill", -1)
    }

    /**
     * 最后提交申请按钮的回调
     */
    private fun submitIfComplete() {
        // Submission needs both flags; otherwise only a toast is shown and no dialog opens.
        if (stepTwoDone && stepThreeDone) {
            showConfirmDialog()
        } else {
            ToastUtils.showLong(R.string.citic_please_improve_information)
        }
    }

    /**
     * Null events are ignored; a non-null result starts the progress page with its code and msg,
     * then closes this page so back does not return here.
     */
    private fun observeSubmitResult() = mViewModel.bindResultEvent.observe(this, Observer { wrap ->
        if (wrap == null) return@Observer
        val intent = Intent(this, CIReviewProgressActivity::class.java)
        Bundle().apply {
            putString("citic_code", wrap.code)
            putString("citic_msg", wrap.msg)
            intent.putExtras(this)
        }
        startActivity(intent)
        finish()
    })
    /**
     * 根据当前状态刷新商户类型按钮与类型说明文案。
     *
     * - [editOrFill] 为 1 表示修改认证信息：按钮显示「申请类型」，按 [citicInfo] 的 USER_TYPE（为空时取 1）展示类型文案，并将两步置为已完成；
     * - [editOrFill] 为 0 时：未选类型（-1）清空类型文案；已选类型显示对应文案并刷新步骤状态；随后两步置为未完成。
     */
    private fun updateTypeViews() {
        // Only 0 and 1 are handled; any other value, such as -1 from missing extras, leaves the
        // views, userType and flags untouched.
        if (editOrFill != 0){
            //判断是否是用户修改认证信息
            if (editOrFill == 1){
                //申请类型按钮、类型展示
                findViewById<AppCompatButton>(R.id.btn_shop_type_button).text = StringUtils.getString(R.string.sm_citic_type)
                //根据用户参数说明展示商户类型
                val userType = citicInfo?.USER_TYPE ?: 1
                findViewById<AppCompatTextView>(R.id.tv_type_name_select).text = when (userType){
                    1 -> resources.getStringArray(R.array.citic_certification_array)[0]
                    2 -> resources.getStringArray(R.array.citic_certification_array)[1]
                    else -> resources.getStringArray(R.array.citic_certification_array)[2]
                }
                // Copies the type into the field so that steps two and three, and the type dialog,
                // start from the edited type.
                this.userType = userType
                //完成状态设置。
                stepTwoDone = true
                stepThreeDone = true
            }
        }else{
            // On first fill userType is still -1 when this runs from initView, so the button
            // prompts for a selection.
            if (userType == -1){
                findViewById<AppCompatButton>(R.id.btn_shop_type_button).text = StringUtils.getString(R.string.sm_citic_button_go_select)
                findViewById<AppCompatTextView>(R.id.tv_type_name_select).text = ""
            }else{
                findViewById<AppCompatButton>(R.id.btn_shop_type_button).text = StringUtils.getString(R.string.sm_citic_type)
                findViewById<AppCompatTextView>(R.id.tv_type_name_select).text = when (userType){
                    1 -> resources.getStringArray(R.array.citic_certification_array)[0]
                    2 -> resources.getStringArray(R.array.citic_certification_array)[1]
                    else -> resources.getStringArray(R.array.citic_certification_array)[2]
                }
                // This refresh uses the old flags; the flags are cleared just below, and initView
                // refreshes again afterwards so the final colors match.
                refreshStepIndicators()
            }
            //完成状态设置。第一个条件都是判断有‘类型/信息’是否修改，修改后状态清除。
            stepTwoDone = false
            stepThreeDone = false
        }
    }

    /**
     * 打开商户类型选择弹窗，并注册选择回调
     * @param defType 弹窗内预选的商户类型
     */
    private fun showTypeDialog(defType: Int ) {
        val dialog = CertificationTypeDialog(defType)
        dialog.setOnSelectListener { type ->
            //更新内存中商户类型，更改信息状态需要重新进行完成状态变更
            userType = type
            findViewById<AppCompatButton>(R.id.btn_shop_type_button).text = StringUtils.getString(R.string.sm_citic_type)
            stepTwoDone = false
            stepThreeDone = false
            // Writes only to the in-memory bean, which is what updateCiticInfo later submits.
            citicInfo?.USER_TYPE = userType
            editOrFill = 0
            findViewById<AppCompatTextView>(R.id.tv_type_name_select).text = when (userType){
                1 -> resources.getStringArray(R.array.citic_certification_array)[0]
                2 -> resources.getStringArray(R.array.citic_certification_array)[1]
                else -> resources.getStringArray(R.array.citic_certification_array)[2]
            }
            refreshStepIndicators()
        }
        dialog.show(supportFragmentManager, "certification_type_dialog")
    }
    /**
     * 信息无误确定弹窗显示
     */
    private fun showConfirmDialog() {
        val dialog =  ConfirmMerchantDialog()
        dialog.setConfirmCallback {
            getLoading()?.showLoading()
            // Marks the data as edited, so later visits to steps two and three pass edit_or_fill
            // 1.
            editOrFill = 1
            //提交认证信息
            citicInfo?.let {
                // The loading indicator is already shown here; the result comes back through
                // bindResultEvent to observeSubmitResult.
                mViewModel.updateCiticInfo(it)
            }
            // The dialog is dismissed whether or not a request was sent.
            dialog.dismiss()
        }
        dialog.show(supportFragmentManager,"confirm_merchant")
    }

    /**
     * 商户认证三步指引的完成状态文案与配色刷新。
     */
    private fun refreshStepIndicators() {
        // The ?.let skips the update when the layout lacks this view. Completed steps turn black
        // and unfinished ones turn red.
        findViewById<AppCompatTextView>(R.id.tv_merchant_step_starts_two)?.let { view ->
            if (stepTwoDone) {
                view.text = StringUtils.getString(R.string.citic_completed)
                view.setTextColor(ColorUtils.getColor(R.color.citic_text_black))
            } else {
                view.text = StringUtils.getString(R.string.citic_unfinished)
                view.setTextColor(ColorUtils.getColor(R.color.citic_text_red))
            }
        }
        findViewById<AppCompatTextView>(R.id.tv_merchant_step_starts_three)?.let { view ->
            if (stepThreeDone) {
                view.text = StringUtils.getString(R.string.citic_completed)
                view.setTextColor(ColorUtils.getColor(R.color.citic_text_black))
            } else {
                view.text = StringUtils.getString(R.string.citic_unfinished)
                view.setTextColor(ColorUtils.getColor(R.color.citic_text_red))
            }

        }
    }
    /**
     * 初始化
     *
     */
    private fun initView() {
        // Loaded before updateTypeViews runs, because the edit branch reads USER_TYPE from it.
        citicInfo = AgentSessionStore.getCiticInfo()
        //注册点击事件
        //监听返回事件
        findViewById<FrameLayout>(R.id.mBackLayout).onSingleClick {
            finish()
        }
        //打开选择类型的弹窗
        findViewById<AppCompatButton>(R.id.btn_shop_type_button).onSingleClick {
            showTypeDialog(userType)
        }
        //跳转到基本信息页面
        findViewById<ConstraintLayout>(R.id.con_merchant_step_02).onSingleClick {
            // Step two needs a chosen type; -1 means none yet.
            if (userType == -1){
                ToastUtils.showLong(StringUtils.getString(R.string.citic_tips_choose_business_type))
            }else{
                val intent = Intent(this, CITICInformationActivity::class.java)
                Bundle().apply {
                    putInt("select_type", userType)
                    // Forwards the current mode, so after a type change the information page
                    // receives 0 even if the data was submitted before.
                    putInt("edit_or_fill", editOrFill)
                    intent.putExtras(this)
                }
                startActivity(intent)
            }
        }
        //跳转到收款信息页面
       findViewById<ConstraintLayout>(R.id.con_merchant_step_03).onSingleClick{
           // Step three is gated only on stepTwoDone, which on first fill becomes true only when a
           // new intent arrives.
           if (!stepTwoDone){
               ToastUtils.showLong(StringUtils.getString(R.string.citic_please_fill_information))
           }else{
               val intent = Intent(this, CITICCollectionActivity::class.java)
               Bundle().apply {
                   putInt("select_type", userType)
                  putInt("edit_or_fill", editOrFill)
                   intent.putExtras(this)
               }
               startActivity(intent)
           }
       }
        findViewById<AppCompatButton>(R.id.btn_index_improvement_task).onSingleClick {

            // The submit button does nothing more than the completeness check and the confirm
            // dialog.
            submitIfComplete()
        }
        //根据填写/修改状态刷新按钮与类型说明文案。
        updateTypeViews()
        //按当前完成状态刷新三步指引的完成/未完成文案与配色。
        refreshStepIndicators()
    }
}
