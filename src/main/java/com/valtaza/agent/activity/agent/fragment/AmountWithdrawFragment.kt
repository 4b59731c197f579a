/*
 * Runs a cash-withdrawal screen. AgentViewModel supplies the account balance minus frozen cash,
 * which is shown; the typed amount is checked against a minimum and sent for checking, then
 * confirmed in a dialog and submitted with the selected card id. CertificationViewModel supplies
 * certification info, and its status sets certStatus. certStatus decides whether the completion
 * prompts or the bank-card row appear, and whether a service agreement number must be fetched and
 * confirmed before a withdrawal can go ahead. onViewCreated must create mCertificationModule
 * before initListeners and observeViewModels run, because both use it. A separate accountDetail
 * path offers a one-shot dialog for the whole positive balance and finishes the host activity when
 * that dialog is closed without being confirmed.
 */
package com.valtaza.agent.activity.agent.fragment

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import app.text.watcher.SimpleTextWatcher
import app.util.AppUtils2
import app.util.LocationDialogHelper

import callback.ClickCallback

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.NumberUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.WithdrawalDetailsActivity
import com.valtaza.agent.activity.agent.dialog.AmountWithdrawDialog
import com.valtaza.agent.activity.agent.dialog.LeShuaWithderDialog
import com.valtaza.agent.activity.agent.dialog.SelectBankCardDialog
import com.valtaza.agent.activity.certification.citic.CITICMergeActivity
import com.valtaza.agent.activity.newStore.EditStoreInfoActivity
import com.valtaza.agent.activity.universal.ProtocolActivity
import com.valtaza.agent.activity.universal.WebViewCITICActivity
import com.valtaza.agent.api.data.BannerZXBean
import com.valtaza.agent.api.data.CiticInfoBean
import com.valtaza.agent.api.data.ServiceAgreementCodeResp
import com.valtaza.agent.api.data.ZXConfigListResp
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.SupplementaryDialog
import com.valtaza.agent.viewmodel.AgentViewModel
import com.valtaza.agent.viewmodel.CertificationViewModel
import com.valtaza.base.BaseFragment
import com.valtaza.network.ResponWrap
import com.umeng.analytics.MobclickAgent
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter

import java.math.BigDecimal

import app.clipboard.GlideImageLoader
import app.clipboard.onClickThrottled

class AmountWithdrawFragment : BaseFragment() {
    /**
     * Scoped to the host activity, so any other fragment that asks the same provider with the same
     * activity gets this same instance. NONE means there is no synchronization, so the delegate
     * may only be read from one thread; here that is the UI callbacks.
     */
    private val agentViewModel: AgentViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(
            requireActivity(),
            ViewModelProvider.AndroidViewModelFactory(requireActivity().application)
        ).get(AgentViewModel::class.java)
    }
    /**
     * Assigned in onViewCreated and scoped to this fragment only; touching it before that throws.
     */
    private lateinit var mCertificationModule: CertificationViewModel
    private var userName: String? = null
    private var agreementNum: String? = null
    private var corpName: String? = null
    /**
     * Stays null until the bank list arrives or a card is picked; the bank dialog receives -1
     * while it is null, and submitApplyCash receives whatever it holds at confirm time.
     */
    private var cardId: Int? = null
    /**
     * Available amount, set from accountInfo as balance minus cashFrozenAmount; used to fill the
     * field when the user taps withdraw-all.
     */
    private var balance = BigDecimal.ZERO
    /**
     * The card number formatted with spaces as separators, or empty; it is passed to
     * checkWithdrawAmount together with the amount.
     */
    private var pan = ""
    private var branchName = ""
    /**
     * -1 means no certification info. Otherwise it takes the info status 0 or 1, and any other
     * status keeps the previous value.
     */
    private var certStatus = -1

    /**
     * Controls whether dismissing the whole-balance dialog finishes the activity. Confirming
     * clears it, and a "0" reply from checkApplyCash sets it back to true.
     */
    private var canFinish = true
    private var leShuaDialog: LeShuaWithderDialog? = null

    private var supplementaryDialog: SupplementaryDialog? = null

    private fun observeViewModels() {
        // For example, a balance of "120.50" with a frozen amount of "20.50" gives 100, which is
        // above zero, so the dialog offers 100.0. A zero or negative result instead reloads
        // certification info and the account. Codes other than "1" and "0" are ignored.
        agentViewModel.accountDetail.observe(this) { res ->
            if (res == null) {
                return@observe
            }
            if (res.code == "1") {
                res.data?.let {
                    val accountBalance = BigDecimal(it.balance).subtract(BigDecimal(it.cashFrozenAmount))
                    if (accountBalance.toDouble() > 0) {
                        leShuaDialog = LeShuaWithderDialog(accountBalance.toDouble())
                        leShuaDialog?.setOnConfirmListener {
                            canFinish = false
                            // The amount goes out as a Double rendered to text, so 100 becomes
                            // "100.0". canFinish is cleared first so the dismissal that follows
                            // keeps the activity open.
                            agentViewModel.checkApplyCash(accountBalance.toDouble().toString())
                        }
                        leShuaDialog?.setOnDismissListener {
                            if (canFinish) {
                                requireActivity().finish()
                            }
                        }
                        leShuaDialog?.show(childFragmentManager, "leshua_dialog")
                    } else {
                        mCertificationModule.loadCiticInfo()
                        // 请求账户信息
                        agentViewModel.fetchAccount()
                    }
                }
            } else if (res.code == "0") {
                ToastUtils.showLong(res.msg)
            }
        }

        // Recomputes the available balance and draws the label as a coloured prefix, the black
        // two-decimal amount and a currency suffix, all at 14 sp.
        agentViewModel.accountInfo.observe(this) { res ->
            when (res.code) {
                "1" -> {
                    res.data?.let {
                        balance = BigDecimal(it.balance).subtract(BigDecimal(it.cashFrozenAmount))
                        SpanUtils.with(requireView().findViewById(R.id.tv_now_withdraw_price))
                            .append(
                                getString(R.string.str_str_602)
                            )
                            .setForegroundColor(ColorUtils.getColor(R.color.bt_color_green))
                            .setFontSize(14, true)
                            .append(NumberUtils.format(balance.toDouble(), 2))
                            .setForegroundColor(ColorUtils.getColor(R.color.color_black))
                            .setFontSize(14, true)
                            .append(StringUtils.getString(R.string.text_yuan))
                            .setForegroundColor(ColorUtils.getColor(R.color.bt_color_green))
                            .setFontSize(14, true)
                            .create()
                        // The comparison uses the formatted text, so a balance that rounds to
                        // "0.00", such as 0.004, counts as empty. The amount field and
                        // withdraw-all are then disabled and greyed out.
                        if (NumberUtils.format(balance.toDouble(), 2) == "0.00") {
                            requireView().findViewById<AppCompatEditText>(R.id.ed_content_price).isEnabled = false
                            requireView().findViewById<AppCompatTextView>(R.id.tv_now_withdraw_all_price).isEnabled = false
                            requireView().findViewById<AppCompatTextView>(R.id.tv_now_withdraw_all_price)
                                .setTextColor(ColorUtils.getColor(R.color.color_AEAEAE))
                        } else {
                            requireView().findViewById<AppCompatEditText>(R.id.ed_content_price).isEnabled = true
                            requireView().findViewById<AppCompatTextView>(R.id.tv_now_withdraw_all_price).isEnabled = true
                            requireView().findViewById<AppCompatTextView>(R.id.tv_now_withdraw_all_price)
                                .setTextColor(ColorUtils.getColor(R.color.bt_app_color))
                        }
                    } ?: run {
                        ToastUtils.showLong("数据异常")
                    }
                }

                "0" -> {
                    ToastUtils.showLong(res.msg)
                }
            }
        }

        // On "1" this opens the withdrawal details screen with the returned trade number and a
        // done_button flag of 1, then finishes this activity. The toast on the last line runs for
        // every non-null result, whatever its code.
        agentViewModel.getApplyCashResult().observe(this) {
            if (it == null) return@observe
            when (it.code) {
                "1" -> {
                    val intent = Intent(activity, WithdrawalDetailsActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("relation_id", it.data?.cash_trade_no)
                    bundle.putInt(
                        "done_button",
                        1
                    )
                    intent.putExtras(bundle)
                    startActivity(intent)
                    activity?.finish()
                }

                "0" -> {
                }
            }
            ToastUtils.showLong(it.msg)
        }

        // The reply to checkApplyCash. On "1" the whole-balance dialog is dismissed, and because
        // canFinish is still false at that point the activity stays open while the account is
        // refreshed. On "0" canFinish is reset, so a later dismissal will finish the activity.
        agentViewModel.getApplyCashMessage().observe(this) {
            when (it?.code) {
                "1" -> {
                    leShuaDialog?.dismiss()
                    ToastUtils.showLong(it.msg)
                    // 请求账户信息
                    agentViewModel.fetchAccount()
                }

                "0" -> {
                    ToastUtils.showLong(it.msg)
                    canFinish = true
                }
            }
        }

        // Hides the loading indicator and shows a confirmation dialog for the event. Confirming
        // submits the event's money together with cardId as it stands at the moment of the click.
        agentViewModel.amountWithdrawEvent.observe(this) {
            getLoading()?.dismissWithDelay()
            it?.let {
                AmountWithdrawDialog().show(
                    requireContext(),
                    it,
                    Pair(getString(R.string.string_confirm), object : ClickCallback {
                        override fun onClick(view: View, any: Any?) {
                            agentViewModel.submitApplyCash(it.money, cardId)
                        }
                    })
                ).show()
            }
        }

        // 观察操作结果
        mCertificationModule.citicInfoEvent.observe(viewLifecycleOwner) { info ->
            agentViewModel.fetchAccount()

            // Each result first triggers fetchAccount. A "1" result with null data changes nothing
            // further, a "0" result is treated as having no certification, and other codes leave
            // the UI unchanged.
            when (info.code) {
                "1" -> info.data?.let { applyCiticInfo(it) }
                "0" -> applyCiticInfo(null)
            }
        }

        // A null result only hides the loading indicator. On "1" the merge screen opens in mode 0
        // when certStatus is -1 and in mode 1 otherwise; on "2" the store-info editor opens with a
        // title extra.
        mCertificationModule.storeResetEvent.observe(viewLifecycleOwner) { result ->
            getLoading()?.dismissWithDelay()
            result ?: return@observe
            when (result.first) {
                "1" -> if (certStatus == -1) {
                    openCiticMerge(0)
                } else {
                    openCiticMerge(1)
                }

                "2" -> {
                    Intent(
                        requireContext(),
                        EditStoreInfoActivity::class.java
                    ).apply {
                        val bundle = Bundle()
                        bundle.putString("_title", getString(R.string.str_register_store_id))
                        putExtras(bundle)
                    }.also { startActivity(it) }
                }
            }

        }

        // 获取协议编号结果
        mCertificationModule.serviceAgreementCodeEvent.observe(viewLifecycleOwner) { result ->
            when (result.code) {
                "1" -> {
                    // A null AGRM_NUM reaches displayAgreementDialog, which then shows an error
                    // toast instead of a dialog.
                    val code = result.data?.AGRM_NUM
                    displayAgreementDialog(code)
                }

                "0" -> {
                    ToastUtils.showLong(result.msg)
                }
            }
        }

        // 确认协议编号结果
        mCertificationModule.serviceAgreementResultEvent.observe(viewLifecycleOwner) { result ->
            when (result.code) {
                "1" -> {
                    ToastUtils.showLong(result.msg)
                    // Once stored, agreementNum lets the withdraw button skip the agreement fetch.
                    // The dialog is dismissed on both outcomes.
                    agreementNum = result.data?.AGRM_NUM
                    supplementaryDialog?.dismiss()
                }

                "0" -> {
                    ToastUtils.showLong(result.msg)
                    supplementaryDialog?.dismiss()
                }
            }
        }

        mCertificationModule.myBankListEvent.observe(viewLifecycleOwner) { res ->
            if (res == null) {
                return@observe
            }
            // A null CardList leaves the current card selection as it is.
            val list = res.data?.CardList
            list?.let {
                // The first card is preselected whenever the list holds at least one card; with an
                // empty list, cardId and pan keep their previous values.
                if (it.isNotEmpty()) {
                    cardId = it[0].CardId
                    // The formatter's null result becomes an empty string. The label shows the
                    // short bank name followed by the last four digits of the card number.
                    pan = AppUtils2.formatBankCard(it[0].PAN, " ") ?: ""
                    requireView().findViewById<TextView>(R.id.tv_new_withdraw_number)
                        .setText("${it[0].BankShortName} (${AppUtils2.lastFourDigits(it[0].PAN)})")
                }
            }
        }
    }

    override fun onFirstVisible() {
    }

    /**
     * Maps certification info onto certStatus and the visible controls. States -1 and 0 look the
     * same: the completion prompt shows and the bank row is hidden. State 1 shows the
     * after-completion prompt and the bank row, requests the bank list and records the user and
     * branch names.
     */
    private fun applyCiticInfo(shopInfo: CiticInfoBean?) {
        if (shopInfo == null) {
            certStatus = -1
        } else {
            when (shopInfo.status) {
                0 -> certStatus = 0
                1 -> certStatus = 1
            }
        }
        when (certStatus) {
            -1 -> {
                requireView().findViewById<AppCompatTextView>(R.id.tv_withdraw_perfect).visibility =
                    View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.tv_withdraw_perfect_after).visibility =
                    View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.cons_bank_layout).visibility = View.GONE
            }

            0 -> {
                requireView().findViewById<AppCompatTextView>(R.id.tv_withdraw_perfect).visibility =
                    View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.tv_withdraw_perfect_after).visibility =
                    View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.cons_bank_layout).visibility = View.GONE
            }

            1 -> {
                requireView().findViewById<AppCompatTextView>(R.id.tv_withdraw_perfect).visibility = View.GONE
                requireView().findViewById<AppCompatTextView>(R.id.tv_withdraw_perfect_after).visibility =
                    View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.cons_bank_layout).visibility =
                    View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.tv_now_withdraw_all_price)
                    .setTextColor(ColorUtils.getColor(R.color.bt_app_color))

                shopInfo?.let {
                    userName = it.USER_NM
                    mCertificationModule.loadMyBankList()
                    pan.trim()
                    branchName = it.branchName ?: ""
                    // The company name is kept only when USER_TYPE is 2, so it stays null for
                    // other user types when passed to ProtocolActivity.
                    if (it.USER_TYPE == 2) {
                        corpName = it.CORP_NM
                    }
                }

                // When the user has a name but no agreement number yet, the code is requested,
                // which leads to the agreement dialog. Otherwise the number, possibly null, is
                // copied into agreementNum.
                if (certStatus == 1 && shopInfo?.USER_NM != null && shopInfo.AGRM_NUM.isNullOrEmpty()) {
                    mCertificationModule.loadServiceAgreementCode()
                } else {
                    agreementNum = shopInfo?.AGRM_NUM
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_amount_withdraw
    }

    private fun initListeners() {
        // Fills the field with the formatted available balance and enables the withdraw button
        // directly.
        onRxClick(requireView().findViewById<AppCompatTextView>(R.id.tv_now_withdraw_all_price), action = {
            requireView().findViewById<AppCompatEditText>(R.id.ed_content_price)
                .setText(AppUtils2.formatAmount(balance.toString()))
            requireView().findViewById<AppCompatButton>(R.id.btn_right_now_withdraw).apply {
                isClickable = true
                isEnabled = true
            }
        })

        // When certStatus is 1, a user name is known and agreementNum is empty, the tap only
        // requests the agreement code and stops. The user has to confirm the agreement and tap
        // again.
        onRxClick(requireView().findViewById<AppCompatButton>(R.id.btn_right_now_withdraw), action = {
            if (certStatus != 1 || userName == null) {
                // 未进行提现资料认证，不用调用获取协议编号，正常走逻辑
            } else {
                // 已进行提现资料认证
                if (agreementNum.isNullOrEmpty()) {
                    mCertificationModule.loadServiceAgreementCode()
                    return@onRxClick
                }
            }
            val amount =
                requireView().findViewById<AppCompatEditText>(R.id.ed_content_price).text.toString()
                    .trim()
            if (amount.isEmpty()) {
                ToastUtils.showLong("当前输入金额不正确，请重新输入")
                return@onRxClick
            }
            val withdrawAmont = amount.replace(",", "")
            val withdrawFee = BigDecimal(withdrawAmont)
            val countAmount =
                agentViewModel.cashCondition.value?.min_money ?: 1f // 提现金额不能低于提现条件的值
            if (withdrawFee.toFloat() < countAmount) {
                ToastUtils.showLong(
                    getString(
                        R.string.string_min_cash_tips,
                        AppUtils2.formatAmount(countAmount.toString())
                    )
                )
                return@onRxClick
            }
            agentViewModel.checkWithdrawAmount(withdrawAmont, pan)
        })

        // 监听输入框的文字变化
        requireView().findViewById<AppCompatEditText>(R.id.ed_content_price)
            .addTextChangedListener(object : SimpleTextWatcher() {
                // An empty field disables the withdraw button. A leading dot gets a "0" in front,
                // so ".5" becomes "0.5". That insert fires this method again with text that no
                // longer starts with a dot, so it does not loop.
                override fun afterTextChanged(s: Editable?) {
                    if (s.toString().isEmpty()) {
                        requireView().findViewById<androidx.appcompat.widget.AppCompatButton>(R.id.btn_right_now_withdraw)
                            .apply {
                                isClickable = false
                                isEnabled = false
                            }
                    } else {
                        if (s.toString().startsWith(".") == true) {
                            s?.insert(0, "0")
                        }
                        requireView().findViewById<AppCompatButton>(R.id.btn_right_now_withdraw)
                            .apply {
                                isClickable = true
                                isEnabled = true
                            }
                        postBuriedClickEvent("ed_content_price")
                    }
                }
            })

        // Shows the loading indicator and asks for a store reset using the cached user type;
        // storeResetEvent handles the reply.
        onRxClick(requireView().findViewById<AppCompatTextView>(R.id.tv_withdraw_perfect), action = {
            getLoading()?.showWithDelay()
            mCertificationModule.resetStoreDis(PrefsCache.getUserType())
        })

        // Opens the merge screen in mode 2 from the after-completion prompt.
        onRxClick(requireView().findViewById<AppCompatTextView>(R.id.tv_withdraw_perfect_after), action = {
            openCiticMerge(2)
        })

        // The dialog receives the current card id, or -1 when none is set, together with
        // branchName; picking a card updates cardId, pan and the label the same way the bank-list
        // observer does.
        onRxClick(requireView().findViewById<TextView>(R.id.tv_new_withdraw_number), action = {
            val selectBankCardDialog = SelectBankCardDialog()
            selectBankCardDialog.setOnBankSelected { bank ->
                cardId = bank.CardId
                pan = AppUtils2.formatBankCard(bank.PAN, " ") ?: ""
                requireView().findViewById<TextView>(R.id.tv_new_withdraw_number)
                    .setText("${bank.BankShortName} (${AppUtils2.lastFourDigits(bank.PAN)})")
            }
            val args = Bundle().apply {
                putInt(SelectBankCardDialog.bankIdKey, cardId ?: -1)
                putString(SelectBankCardDialog.bankNameKey, branchName)
            }
            selectBankCardDialog.arguments = args

            selectBankCardDialog.show(childFragmentManager, "bank")
        })

        (requireView().findViewById<AppCompatTextView>(R.id.tvAmount100W)).apply {
            // Builds the limit text as three spans, with the middle span in the base text colour
            // and the outer spans in grey.
            SpanUtils.with(this)
                .append(getString(R.string.bt_limit_amount))
                .setForegroundColor(ColorUtils.getColor(R.color.bt_gray9))
                .setFontSize(14, true)
                .append(getString(R.string.str_008))
                .setForegroundColor(ColorUtils.getColor(R.color.color_app_base_text))
                .setFontSize(14, true)
                .append(getString(R.string.bt_limit_amount1))
                .setForegroundColor(ColorUtils.getColor(R.color.bt_gray9))
                .setFontSize(14, true)
                .create()
        }
        // Dials the service line through the helper, and only when both a context and a fragment
        // manager are available.
        onRxClick(requireView().findViewById<AppCompatTextView>(R.id.tvAmount100W), action = {
            context?.let {
                fragmentManager?.let { it1 ->
                    LocationDialogHelper().dialPhone(
                        it, it1, "400-000-0000"
                    )
                }
            }
        })

        // observeForever is not tied to a lifecycle, so this observer keeps receiving updates
        // until the removal in onDestroy.
        agentViewModel.zxConfigList.observeForever(zxConfigObserver)
    }

    override fun onDestroy() {
        super.onDestroy()
        agentViewModel.zxConfigList.removeObserver(zxConfigObserver)
    }

    override fun onResume() {
        super.onResume()
        // Reloads certification info on every resume, so the prompts and the bank row update after
        // returning from the merge or store screens.
        mCertificationModule.loadCiticInfo()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // NewInstanceFactory with this fragment as owner gives the fragment its own
        // CertificationViewModel, separate from the activity-scoped AgentViewModel.
        mCertificationModule = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            CertificationViewModel::class.java)
        initListeners()
        observeViewModels()
    }

    // Banner 适配器（单一实例即可）
    private var bannerAdapter: BannerAdapter<BannerZXBean, BaseViewHolder>? = null
    // Banner 配置响应回调（统一注册）
    private val zxConfigObserver = Observer<ResponWrap<ZXConfigListResp>> { res ->
        res?.data?.let { newData -> showBanners(newData) }
    }

    /**
     * Ignores anything that is not a BannerZXBean. It then records both click events and opens the
     * web view with the banner's jump_path.
     */
    private fun onBannerItemClick(o: Any?, int: Int) {
        if (o !is BannerZXBean) return

        postBuriedClickEvent("img_advertisement_withdraw") // on click ad
        MobclickAgent.onEvent(context, o.click_identification)
        val intent = Intent(context, WebViewCITICActivity::class.java).apply {
            putExtra("protocol_url", o.jump_path)
        }
        startActivity(intent)
    }

    /**
     * Builds banner items from citic_ad using the image and url, with an empty third value. The
     * adapter and banner are set up only the first time a non-empty list arrives; later updates
     * are ignored while an adapter exists.
     */
    private fun showBanners(data: ZXConfigListResp) {
        val list = ArrayList<BannerZXBean>()
        data.citic_ad?.forEach { list.add(BannerZXBean(it.img, it.url, "")) }

        if (list.isNotEmpty() && bannerAdapter == null) {
            bannerAdapter = object : BannerAdapter<BannerZXBean, BaseViewHolder>(list) {
                override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
                    val view = LayoutInflater.from(requireContext())
                        .inflate(R.layout.layout_banner_item, parent, false)
                    view.layoutParams = ConstraintLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    return BaseViewHolder(view)
                }

                override fun onBindView(holder: BaseViewHolder?, data: BannerZXBean?, position: Int, size: Int) {
                    holder?.getView<AppCompatImageView>(R.id.iv_banner)?.let { image ->
                        val url = data?.images_url
                        if (url != null) {
                            context?.let { ctx -> GlideImageLoader.loadUrlPlain(ctx, url, image) }
                        }
                    }
                    holder?.getView<ConstraintLayout>(R.id.top_banner)?.let { top ->
                        // 关闭banner
                        top.onClickThrottled {
                            // Passes the same list instance the adapter was built from, so removal
                            // edits the data the adapter is showing.
                            removeBanner(position, list)
                        }
                    }
                }
            }.apply {
                setOnBannerListener { any, i -> onBannerItemClick(any, i) }
            }

            requireView().findViewById<Banner<BannerZXBean, BannerAdapter<BannerZXBean, BaseViewHolder>>>(R.id.zx_bannerView).apply {
                addBannerLifecycleObserver(this@AmountWithdrawFragment)
                setAdapter(bannerAdapter)
                isAutoLoop(true)
                // Auto-loops horizontally, advancing every 3 * 1000 ms, which is 3 seconds; the
                // banner follows this fragment's lifecycle through the observer added above.
                setLoopTime(3 * 1000L)
                setOrientation(Banner.HORIZONTAL)
                start()
            }
        }
    }

    private fun openCiticMerge(type: Int) {
        val intent = Intent(requireContext(), CITICMergeActivity::class.java)
        val bundle = Bundle()
        bundle.putInt("edit_or_fill", type)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    /**
     * Removes one banner only when the position is within the adapter's real item count. It then
     * reloads the adapter with the shortened list and hides the banner view once no items remain.
     */
    fun removeBanner(position: Int, list: ArrayList<BannerZXBean>) {
        bannerAdapter?.let {
            val canRemove = position in 0..<it.getRealCount()
            if (canRemove) {
                list.removeAt(position)
                bannerAdapter?.setDatas(list)
                it.notifyDataSetChanged()
                if (bannerAdapter?.realCount == 0){
                    requireView().findViewById<Banner<*, *>>(R.id.zx_bannerView).visibility =  View.GONE
                }
            }
        }
    }

    /**
     * A null number only shows an error toast. Action 0 confirms the agreement, with the reply
     * arriving through serviceAgreementResultEvent. Action 1 opens the protocol screen with the
     * number, user name and company name, then dismisses the dialog.
     */
    private fun displayAgreementDialog(agreementNumber: String?) {
        if (agreementNumber != null) {
            supplementaryDialog = SupplementaryDialog()
            supplementaryDialog?.setOnConfirm { action ->
                when (action) {
                    0 -> {
                        mCertificationModule.confirmServiceAgreement(ServiceAgreementCodeResp(agreementNumber))
                    }

                    1 -> {
                        context?.let {
                            ProtocolActivity.open(
                                it,
                                null,
                                "",
                                1,
                                agreementNumber,
                                userName,
                                corpName
                            )
                            supplementaryDialog?.dismiss()
                        }
                    }
                }
            }
            supplementaryDialog?.show(childFragmentManager, "supplementary_dialog")
        } else {
            ToastUtils.showLong("协议编码字段异常、请联系客服")
        }
    }
}
