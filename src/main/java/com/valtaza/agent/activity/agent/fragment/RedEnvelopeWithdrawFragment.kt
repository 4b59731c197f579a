/*
 * Shows the user's red-envelope balance, checks a typed or filled-in amount against limits from
 * the activity-shared AgentViewModel, confirms the target WeChat account in a dialog and submits
 * the withdrawal. onViewCreated registers click handlers and LiveData observers first, because
 * they need the view. Each onResume then either fetches login info or reads the cached login bean,
 * and both paths decide whether the bind-WeChat layout or the account-name layout is visible. That
 * visibility also decides whether the text watcher enables the withdraw button. Config responses
 * build a looping ad banner whose items can be removed one at a time.
 */
package com.valtaza.agent.activity.agent.fragment

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.WithdrawResultActivity
import com.valtaza.agent.activity.universal.WebViewCITICActivity
import com.valtaza.agent.api.data.BannerZXBean
import com.valtaza.agent.api.data.CashConditionBean
import com.valtaza.agent.api.data.ZXConfigListResp
import com.valtaza.agent.modules.RecordListBean
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.PromptDialog
import com.valtaza.agent.viewmodel.AgentViewModel
import com.valtaza.base.BaseFragment
import com.valtaza.network.ResponWrap
import com.umeng.analytics.MobclickAgent
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import app.util.AnalyticsKeys
import app.util.formatAmount
import app.util.loginWechat
import app.clipboard.loadUrl
import app.clipboard.loadUrlPlain
import app.clipboard.onClickThrottled
import app.text.watcher.SimpleTextWatcher

class RedEnvelopeWithdrawFragment : BaseFragment() {
    /**
     * Raw balance string from the last successful redpacketSum response. It stays null until then,
     * so the fill-all click does nothing before the balance arrives.
     */
    private var balance: String? = null
    /**
     * Set from the cached login bean in updateWxBindUi and shown in the confirm dialog when
     * PrefsCache.getUser() is not 301.
     */
    private var wxNickname: String? = null //需要提现的微信昵称
    /**
     * Created only on the first config response that has ads; later responses skip creation
     * because of the null check, so they never replace its data.
     */
    var bannerAdapter: BannerAdapter<BannerZXBean, BaseViewHolder>? = null
    /**
     * Set from loginResult's wx_info, and set to null when wx_info is absent; the confirm dialog
     * uses it when PrefsCache.getUser() is 301.
     */
    private var loginNickname: String? = null
    /**
     * Scoped to the activity, so this fragment reads the same LiveData instances as anything else
     * in that activity that asks for AgentViewModel. It is lazy because requireActivity() throws
     * before the fragment is attached; NONE skips locking, which relies on every access here
     * coming from lifecycle or click callbacks.
     */
    private val agentViewModel: AgentViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(
            requireActivity(),
            ViewModelProvider.AndroidViewModelFactory(requireActivity().application),
        ).get(AgentViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_red_envelope_withdraw
    }

    /**
     * Nothing is loaded here; fetches start in setupClicks and onResume.
     */
    override fun onFirstVisible() {

    }


    //监听livedata回调
    private val cashConditionObserver =
        Observer<CashConditionBean> { cashConditionBean ->
            requireView().findViewById<TextView>(R.id.tv_withdraw_info).text =
                StringUtils.getString(
                    R.string.withdraw_info,
                    String.format("%.2f", cashConditionBean.red_min_money),
                    String.format("%.2f", cashConditionBean.red_max_money)
                )

        }

    /**
     * A null wrapper or null data is ignored, so the banner is only touched when the response
     * carries a config list.
     */
    private val configObserver =
        Observer<ResponWrap<ZXConfigListResp>> { resp ->
            if (resp?.data != null)
                initBanner(resp.data!!)
        }

    /**
     * Both helpers call requireView(), which returns a view only from this callback onward, so
     * they cannot move earlier, for example into onCreate.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupClicks()
        observeViewModel()
        // The hint is given as an HTML-built Spanned so its grey colour and reduced size apply
        // only to the hint, not to the typed text.
        requireView().findViewById<EditText>(R.id.te_withdraw_price).hint =
            Html.fromHtml(
                "<font color=\"#cbccd1\"><small><small><small>点击输入提现金额</small></small></small></font>"
            )
    }

    /**
     * Besides click handlers, this also starts the balance fetch and registers the cash-condition
     * and banner-config observers.
     */
    private fun setupClicks() {
        //全部提现/提现金额
        onRxClick(requireView().findViewById<TextView>(R.id.tv_all_withdraw)) { _ ->
            if (!balance.isNullOrEmpty()) {
                // Setting the text fires afterTextChanged below, so the withdraw button state
                // updates as if the user had typed the balance.
                requireView().findViewById<EditText>(R.id.te_withdraw_price)
                    .setText(Editable.Factory.getInstance().newEditable(
                    balance
                ))
            }
        }
        //输入提现金额
        requireView().findViewById<EditText>(R.id.te_withdraw_price).addTextChangedListener(
            object : SimpleTextWatcher() {
                // Runs for user edits and for programmatic changes alike, including the fill-all
                // setText and the insert below.
                override fun afterTextChanged(s: Editable?) {
                    // An empty field always disables withdraw, whatever the binding state.
                    if (s.toString().isEmpty()) {
                        requireView().findViewById<AppCompatButton>(R.id.bt_withdraw).isClickable =
                            false
                        requireView().findViewById<AppCompatButton>(R.id.bt_withdraw).isEnabled =
                            false
                    } else {
                        // 如果首字符是点，需要补0
                        if (s.toString().startsWith(".") && s != null) {
                            // The insert edits the same Editable and re-enters afterTextChanged.
                            // On that second pass the text starts with "0", so the recursion
                            // stops. For example, ".5" becomes "0.5".
                            s.insert(0, "0")
                        }
                        // The button follows the bind layout: while the bind-WeChat prompt is
                        // visible, typing never enables withdraw.
                        val wxBound =
                            requireView().findViewById<ConstraintLayout>(R.id.cons_bind_wx_layout).visibility != View.VISIBLE
                        requireView().findViewById<AppCompatButton>(R.id.bt_withdraw).isClickable =
                            wxBound
                        requireView().findViewById<AppCompatButton>(R.id.bt_withdraw).isEnabled =
                            wxBound
                        // Logged on every non-empty change, so one typed amount produces several
                        // events.
                        postBuriedClickEvent("te_withdraw_price")
                    }
                }

            })


        //提现
        onRxClick(requireView().findViewById<AppCompatButton>(R.id.bt_withdraw)) { _ ->
            val amountText = requireView().findViewById<EditText>(R.id.te_withdraw_price).text.toString().trim()
            // Checks run in order: empty, below minimum, above maximum. Without a cash condition
            // the limits fall back to 0 and Float.MAX_VALUE. With min 1.00 and max 200.00, "0.5"
            // gets the below-minimum toast, "250" the above-maximum toast, and "50" reaches the
            // dialog.
            when {
                amountText.isEmpty() -> {
                    ToastUtils.showLong("当前输入金额不正确，请重新输入")
                }
                amountText.toFloat() < (agentViewModel.cashCondition.value?.red_min_money ?: 0F) -> {
                    ToastUtils.showLong("当前输入金额小于最小提现额度，请重新输入")
                }
                amountText.toFloat() > (agentViewModel.cashCondition.value?.red_max_money ?: Float.MAX_VALUE) -> {
                    ToastUtils.showLong("当前输入金额大于最大提现额度，请重新输入")
                }
                else -> {
                    // Users for whom getUser() is 301 see loginNickname from the loginResult
                    // observer. All others see wxNickname from the cached login bean.
                    val content =
                        if (PrefsCache.getUser() == 301) {
                            "是否提现到配送商微信账号？\n(微信名称：$loginNickname)"
                        } else {
                            "是否提现到当前微信账号？\n(微信名称：$wxNickname)"
                        }
                    val dialog = PromptDialog.newInstance("提现", content)
                    dialog.setOnConfirm {
                        // Submits the text captured when withdraw was clicked, so edits made while
                        // the dialog is open are not sent. The outcome arrives through the
                        // withdrawResult observer.
                        agentViewModel.submitWithdrawal(amountText.toFloat())
                        dialog.dismiss()
                    }
                    // Shown with childFragmentManager, so the dialog is tied to this fragment.
                    dialog.show(childFragmentManager, "withdraw_dialog")
                }
            }
        }


        //完善微信
        onRxClick(requireView().findViewById<AppCompatTextView>(R.id.tv_withdraw_perfect)) { _ ->
            context?.let { it.loginWechat() }
        }

        //查询当前用户红包总额
        agentViewModel.fetchRedpacketSum()
        // These observers are tied to the view lifecycle, so they stop firing once the view is
        // gone; both of them touch the view.
        agentViewModel.cashCondition.observe(viewLifecycleOwner, cashConditionObserver)
        // No config fetch is issued here. LiveData replays its latest value on observe, so a list
        // already held by the shared view model builds the banner at once.
        agentViewModel.zxConfigList.observe(viewLifecycleOwner, configObserver)

    }

    /**
     * Each observer drops null values. Code "1" is handled as success and "0" shows the server
     * message; any other code is ignored.
     */
    private fun observeViewModel() {
        //提现回调
        agentViewModel.withdrawResult.observe(viewLifecycleOwner) { resp ->
            if (resp == null) return@observe
            when (resp.code) {
                "1" -> {
                    ToastUtils.showLong(resp.msg)
                    // resp.data is cast to RecordListBean, and the result screen is started before
                    // this activity is finished.
                    activity?.let { WithdrawResultActivity.start(it, resp.data as RecordListBean, 1) }
                    AnalyticsKeys().logEvent(requireActivity(), AnalyticsKeys().btWithdrawOk)
                    // Finishes the whole host activity, not just this fragment.
                    activity?.finish()
                }
                "0" -> ToastUtils.showLong(resp.msg)
            }

        }

        // A success response updates the balance text and the enabled state of the input and the
        // fill-all link.
        agentViewModel.redpacketSum.observe(viewLifecycleOwner) { resp ->
            if (resp == null) return@observe
            when (resp.code) {
                "1" -> {
                    // 设置红包总额
                    resp.data?.let { redData ->
                        balance = redData.balance
                        // A null balance is shown as "0.00" after formatAmount.
                        requireView().findViewById<TextView>(R.id.tv_withdraw_price).text =
                            "¥${(balance ?: "0.00").formatAmount()}"
                        // 余额为0时禁用提现相关控件
                        if (balance == "0.00") {
                            requireView().findViewById<EditText>(R.id.te_withdraw_price).isEnabled =
                                false
                            requireView().findViewById<TextView>(R.id.tv_all_withdraw).isEnabled =
                                false
                            requireView().findViewById<TextView>(R.id.tv_all_withdraw)
                                .setTextColor(ColorUtils.getColor(R.color.color_ACACAC))
                        } else {
                            requireView().findViewById<EditText>(R.id.te_withdraw_price).isEnabled =
                                true
                            requireView().findViewById<TextView>(R.id.tv_all_withdraw).isEnabled =
                                true
                            requireView().findViewById<TextView>(R.id.tv_all_withdraw)
                                .setTextColor(ColorUtils.getColor(R.color.CE3001B))
                        }
                    }
                }
                "0" -> ToastUtils.showLong(resp.msg)
            }

        }

        //个人信息回调
        agentViewModel.loginResult.observe(viewLifecycleOwner) { resp ->
            if (resp == null) return@observe
            when (resp.code) {
                "1" -> {
                    loginNickname = resp.data?.wx_info?.nickname
                    // The unbound branch matches the unbound branch of updateWxBindUi. It differs
                    // in using amount_title_withdraw and in also hiding tv_withdraw_perfect.
                    if (resp.data?.wx_info == null) {
                        requireView().findViewById<ConstraintLayout>(R.id.cons_bind_wx_layout).visibility =
                            View.VISIBLE
                        requireView().findViewById<ConstraintLayout>(R.id.cons_red_envelope_layout_name).visibility =
                            View.GONE
                        requireView().findViewById<AppCompatButton>(R.id.bt_withdraw).isClickable =
                            false
                        requireView().findViewById<AppCompatButton>(R.id.bt_withdraw).isEnabled =
                            false
                        requireView().findViewById<AppCompatTextView>(R.id.tv_amount_title).text =
                            StringUtils.getString(R.string.amount_title_withdraw)
                        requireView().findViewById<AppCompatTextView>(R.id.tv_withdraw_perfect).visibility =
                            View.GONE
                    } else {
                        // The bound branch sets the label and then defers to updateWxBindUi, which
                        // reads PrefsCache.loginBean rather than this response.
                        requireView().findViewById<TextView>(R.id.tv_Info1).text = "绑定微信："
                        // So what is shown here depends on the cached bean, not on resp.data.
                        updateWxBindUi()
                    }

                }
                "0" -> ToastUtils.showLong(resp.msg)
            }
        }
    }

    /**
     * Decides the binding UI only from the cached login bean. onResume calls it for users whose
     * getUser() is not 301, and loginResult calls it once wx_info is present.
     */
    private fun updateWxBindUi() {
        val loginBean = PrefsCache.loginBean
        // The unbound branch disables withdraw. The text watcher keeps it disabled while
        // cons_bind_wx_layout stays visible.
        if (loginBean?.wx_info == null) {
            requireView().findViewById<ConstraintLayout>(R.id.cons_bind_wx_layout).visibility =
                View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.cons_red_envelope_layout_name).visibility =
                View.GONE
            requireView().findViewById<AppCompatButton>(R.id.bt_withdraw).isClickable =
                false
            requireView().findViewById<AppCompatButton>(R.id.bt_withdraw).isEnabled =
                false
            requireView().findViewById<AppCompatTextView>(R.id.tv_amount_title).text =
                StringUtils.getString(R.string.amount_title_total)
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.cons_bind_wx_layout).visibility =
                View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.cons_red_envelope_layout_name).visibility =
                View.VISIBLE
            // The avatar loads only when a URL exists and the fragment still has an activity;
            // otherwise the image view keeps its previous content.
            val selectImage = loginBean.wx_info?.headimgurl
            wxNickname = loginBean.wx_info?.nickname
            if (selectImage != null) {
                activity?.let {
                    it.loadUrl(
                        selectImage,
                        requireView().findViewById<ImageView>(R.id.ig_weiXin_pic)
                    )
                }
            }
            // A null nickname leaves this text empty, and the confirm dialog then shows "null".
            requireView().findViewById<TextView>(R.id.tv_weiXin_from_name).text =
                wxNickname
        }
    }

    /**
     * Runs on every resume, so the binding state is re-read each time the fragment returns to the
     * foreground.
     */
    override fun onResume() {
        super.onResume()
        /**
         * 获取个人信息
         * */
        if (PrefsCache.getUser() == 301) {
            agentViewModel.fetchLogin()
        } else {
            updateWxBindUi()
        }
    }

    /**
     * Converts each citic_ad entry into a BannerZXBean, passing an empty string as the third
     * value. If no adapter exists yet and the list is non-empty, it creates the adapter and starts
     * the banner. In every other case it does nothing.
     */
    fun initBanner(bean: ZXConfigListResp) {
        val bannerZXBeans = ArrayList<BannerZXBean>()


        //获取中信广告最新配置
        bean.citic_ad?.let {
            for (bannerZXData in it) {
                val bannerZXBean =
                    BannerZXBean(
                        bannerZXData.img,
                        bannerZXData.url,
                        "",
                    )
                bannerZXBeans.add(bannerZXBean)
            }
        }
        // An empty or missing ad list leaves the banner view untouched.
        if (bannerZXBeans.size > 0) {
            if (bannerAdapter == null) {
                bannerAdapter = object :
                    BannerAdapter<BannerZXBean, BaseViewHolder>(bannerZXBeans) {
                    override fun onBindView(
                        holder: BaseViewHolder?,
                        data: BannerZXBean?,
                        position: Int,
                        size: Int
                    ) {
                        // Binds the image from images_url; a missing holder, view, URL or context
                        // skips loading.
                        val ivBanner = holder?.getView<AppCompatImageView>(R.id.ivBanner)
                        ivBanner?.let {
                            data?.images_url?.let { imageUrl ->
                                context?.let { ctx -> ctx.loadUrlPlain(imageUrl, it) }
                            }
                        }
                        val clAdBanner = holder?.getView<ConstraintLayout>(R.id.cl_Ad_Banner)
                        // Tapping the item container removes that item. The position comes from
                        // this bind call, and removeBanner checks it against realCount.
                        clAdBanner?.onClickThrottled {
                            removeBanner(position, bannerZXBeans)
                        }
                    }

                    override fun onCreateHolder(
                        parent: ViewGroup?,
                        viewType: Int
                    ): BaseViewHolder {
                        // The layout params are replaced after inflation so each page fills the
                        // banner.
                        val view = LayoutInflater.from(requireContext())
                            .inflate(R.layout.item_red_envelope_withdraw_banner, parent, false)
                        view.layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                        return BaseViewHolder(view)
                    }
                }

                // Logs an analytics event keyed by click_identification, then opens the web view
                // with jump_path under the "protocol_url" extra.
                bannerAdapter?.setOnBannerListener { data, _ ->
                    if (data is BannerZXBean) {
                        MobclickAgent.onEvent(context, data.click_identification)
                        postBuriedClickEvent("img_advertisement_withdraw")
                        var intent = Intent(context, WebViewCITICActivity::class.java)
                        intent.putExtra("protocol_url", data.jump_path)
                        startActivity(intent)

                    }
                }
                // The lifecycle observer ties the banner to this fragment's lifecycle. Pages then
                // loop horizontally every 3 * 1000 = 3000 ms.
                requireView().findViewById<Banner<BannerZXBean, BannerAdapter<BannerZXBean, BaseViewHolder>>>(R.id.zx_bannerView)
                    .addBannerLifecycleObserver(this) //添加生命周期观察者
                    .setAdapter(bannerAdapter)
                    .isAutoLoop(true)
                    .setLoopTime(3 * 1000L)
                    .setOrientation(Banner.HORIZONTAL)
                    .start()
            }
        }
    }

    /**
     * Edits the same list the adapter was created with, then pushes it back with setDatas. When
     * the last item is removed, the banner view is hidden.
     */
    fun removeBanner(index: Int, bannerZXBeans: ArrayList<BannerZXBean>) {
        if (bannerAdapter != null) {
            val bannerCount = bannerAdapter?.realCount as Int
            // Indexes outside 0 until realCount are ignored. With 3 items, index 3 returns early.
            if (index < 0 || index >= bannerCount) {
                return
            }
            bannerZXBeans.removeAt(index)
            bannerAdapter?.setDatas(bannerZXBeans)
            bannerAdapter?.notifyDataSetChanged()
            // After the removal, a count of zero hides the banner view instead of leaving an empty
            // banner on screen.
            if (bannerAdapter?.realCount == 0) {
                requireView().findViewById<Banner<BannerZXBean, BannerAdapter<BannerZXBean, BaseViewHolder>>>(R.id.zx_bannerView).visibility = View.GONE
            }
        }
    }
}
