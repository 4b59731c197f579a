/*
 * Shows the user's bound bank cards with pull-to-refresh, an add-card entry capped at ten cards,
 * per-card unbinding behind a confirmation dialog, and an ad carousel. onCreate builds two view
 * models and the card adapter, wires the views and observers, then starts the first load. loadData
 * requests the card list and the banner config together, and the observers feed the results into
 * the adapter or the carousel. Unbinding sends checkCardId: code "1" reloads the list, and code
 * "0" with a message shows it as a toast. The carousel is built once, from the first config that
 * has ads, and each ad's cl_item click removes that ad.
 */
package com.valtaza.agent.activity.agent

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.adapter.click.DebounceItemClickListener
import app.util.CommonUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.universal.WebViewCITICActivity
import com.valtaza.agent.api.data.BannerZXBean
import com.valtaza.agent.api.data.MyBankBean
import com.valtaza.agent.api.data.ZXConfigListResp
import com.valtaza.agent.view.PromptDialog
import com.valtaza.agent.viewmodel.AgentViewModel
import com.valtaza.agent.viewmodel.CertificationViewModel
import com.umeng.analytics.MobclickAgent
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import kotlinx.android.synthetic.main.activity_my_bank_recharge_list.*
import app.clipboard.GlideImageLoader
import network.NetworkUtils2
import viewext.throttleClick
import app.clipboard.onClickThrottled

class MyBankRechargeListActivity : BaseExtendActivity() {

    /**
     * Created in onCreate before initView, because initView attaches click listeners to it and the
     * add-card check reads its data size.
     */
    private lateinit var bankAdapter: BankCardAdapter
    private lateinit var module: CertificationViewModel
    /**
     * Index of the card whose unbind dialog was opened most recently.
     */
    private var selectedPosition: Int = 0
    // banner 轮播
    private var bannerAdapter: BannerAdapter<BannerZXBean, BaseViewHolder>? = null
    private lateinit var agentModel: AgentViewModel


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_bank_recharge_list)

        // Both view models are scoped to this activity, so a configuration change returns the same
        // instances and their observed data.
        module = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[CertificationViewModel::class.java]
        agentModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[AgentViewModel::class.java]
        bankAdapter = BankCardAdapter()
        // Order matters: the adapter and refresh listener must be in place before observers start
        // and results arrive from loadData.
        initView()
        observeData()
        loadData()
    }

    private fun initView() {
        mBackLayout.onClickThrottled { finish() }
        all_bank_srl.setOnRefreshListener {
            loadData()
        }

        tv_add_bank_info.onClickThrottled {
            // Counts only what the adapter holds now. With 10 cards a toast is shown; with 9 the
            // add screen opens. Before the first load completes the count is 0.
            if (bankAdapter.data.size >= 10) {
                ToastUtils.showLong(StringUtils.getString(R.string.bound_bank_reach_limit))
            } else {
                AddBankListActivity.start(this)
            }
        }

        bankAdapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
            override fun onDebouncedItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val data = adapter.data
                // A default card's button reads "默认" and tapping it does nothing; only non-default
                // cards open the dialog.
                if (view.id == R.id.tv_unbind && !(data[position] as MyBankBean).IsDefault) {
                    selectedPosition = position
                    var dialogTitleText = StringUtils.getString(R.string.unbundling_info_msg)
                    // With a single card the dialog uses the last-card wording, and confirming
                    // only dismisses it because the size check below fails.
                    if (data.size <= 1) {
                        dialogTitleText = StringUtils.getString(R.string.unbundling_info_msg_last)
                    }
                    val dialog = PromptDialog.newInstance("", dialogTitleText)
                    dialog.setOnConfirm {
                        // Reads the adapter's list when confirm is tapped. For example, with 2
                        // cards this sends the tapped card's CardId and shows loading until
                        // cardIdCheckEvent answers.
                        if (data.size > 1) {
                            val bean: MyBankBean = data[position] as MyBankBean
                            loading?.showWithDelay()
                            module.checkCardId(bean.CardId.toString())
                        }
                        dialog.dismiss()
                    }
                    dialog.show(supportFragmentManager, "untie")
                }
            }
        })
        val rvRechargeBankList = findViewById<RecyclerView>(R.id.Rv_recharge_bank_list)
        rvRechargeBankList.adapter = bankAdapter
    }

    private fun loadData() {
        // When offline, no request is sent: the refresh spinner stops, the list is replaced by an
        // empty view whose reload button calls loadData again, and a toast is shown.
        val isConnected = NetworkUtils2.isConnected()
        if (!isConnected) {
            all_bank_srl.finishRefresh()
            bankAdapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.network_fail_hint)
            return
        }
        // A pull-to-refresh already shows its own spinner, so the loading dialog appears only for
        // other triggers such as the first load, a reload or a successful unbind.
        if(!all_bank_srl.isRefreshing){
            loading?.showWithDelay()
        }
        // These are two independent requests, and each result arrives through its own observer in
        // observeData.
        module.loadMyBankList()
        agentModel.fetchZxConfig()
    }

    private fun observeData() {
        // Any shared message event triggers a full reload; nothing is observed if sharedViewModel
        // is null.
        sharedViewModel?.messageEvent?.observe(this) { loadData() }

        module.myBankListEvent.observe(this) {
            // Both indicators stop before the null check, so a null response does not leave them
            // running.
            loading?.dismissWithDelay()
            all_bank_srl.finishRefresh()
            if (it == null) return@observe
            // A null CardList keeps the current cards, while an empty list clears them.
            it.data?.CardList?.let { list ->
                bankAdapter.setList(list)
            }
        }
        module.cardIdCheckEvent.observe(this){
            loading?.dismissWithDelay()
            if (it == null) return@observe
            // Any code other than "1" or "0", or "0" with no message, is ignored.
            if("1" == it.code){
                loadData()
            }else if("0" == it.code && !it.msg.isNullOrEmpty()){
                ToastUtils.showLong(it.msg)
            }
        }
        agentModel.zxConfigList.observe(this) {
            it?.data?.let { it1 ->
                showBanners(it1)
            }
        }
    }

    /**
     * tv_unbind is registered as a child click view so its taps reach the listener set in
     * initView.
     */
    private class BankCardAdapter : BaseQuickAdapter<MyBankBean, BaseViewHolder>(R.layout.item_my_bank_recharge_list) {
        init {
            addChildClickViewIds(R.id.tv_unbind)
        }

        override fun convert(holder: BaseViewHolder, item: MyBankBean) {
            // A null short name shows as empty text, and the card number is reduced to its last
            // four digits.
            holder.setText(R.id.tv_bank_name, item.BankShortName ?: "")
                .setText(R.id.tv_card_no, CommonUtils.lastFourDigits(item.PAN))
            // Both branches set text and background because view holders are reused, so a
            // non-default row could otherwise keep a default row's look.
            if(item.IsDefault){
                holder.setBackgroundResource(R.id.tv_unbind, R.mipmap.bg_bottom_btn_gray)
                        .setText(R.id.tv_unbind, "默认")
            }else{
                holder.setBackgroundResource(R.id.tv_unbind, R.mipmap.bg_red_radius_8_shape)
                    .setText(R.id.tv_unbind, "解绑")
            }

        }
    }
    // ================= 广告轮播图 =======================
    private fun showBanners(bannerListResp: ZXConfigListResp) {
        // 追加CITIC2广告
        val bannerList = ArrayList<BannerZXBean>()
        // Each citic2_ad entry becomes one carousel item built from its img and url; a null list
        // gives no items.
        bannerListResp.citic2_ad?.forEach {
            bannerList.add(BannerZXBean(it.img, it.url, ""))
        }
        // banner轮播图, 显示广告(我的银行卡页面)
        if(bannerList.size > 0){
            // Only the first non-empty config builds the carousel. Later configs skip this block,
            // so their ads never replace the shown ones.
            if (bannerAdapter == null) {
                // bannerList is captured here and passed to removeBanner, so removals edit the
                // same list the adapter was built from.
                bannerAdapter = object : BannerAdapter<BannerZXBean, BaseViewHolder>(bannerList) {
                    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder? {
                        val inflate = LayoutInflater.from(this@MyBankRechargeListActivity).inflate(R.layout.item_image, parent, false)
                        // Stretches each inflated item to fill the carousel.
                        inflate.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
                        return BaseViewHolder(inflate)
                    }

                    override fun onBindView(holder: BaseViewHolder?, data: BannerZXBean?, position: Int, size: Int) {
                        //图片加载自己实现
                        holder?.getView<AppCompatImageView>(R.id.banner_image)?.let { IMG ->
                            data?.images_url?.let { url ->
                                GlideImageLoader.loadUrlPlain(this@MyBankRechargeListActivity, url, IMG)
                            }
                        }
                        holder?.getView<ConstraintLayout>(R.id.cl_item)?.throttleClick {
                            removeBanner(position, bannerList)
                        }
                    }
                }
                // A carousel item click records analytics and opens the ad's page, separately from
                // the cl_item click handler set in onBindView.
                bannerAdapter?.setOnBannerListener { data, position -> onBannerClick(data, position) }
                val banner = findViewById<Banner<BannerZXBean, BannerAdapter<BannerZXBean, BaseViewHolder>>>(R.id.zx_bannerView)
                // The lifecycle observer ties looping to the activity. Items auto-advance
                // horizontally every 3000 ms.
                banner.addBannerLifecycleObserver(this)
                    .setAdapter(bannerAdapter)
                    .isAutoLoop(true)
                    .setLoopTime(3000)
                    .setOrientation(Banner.HORIZONTAL)
                    .start()
            }
        }

    }
    // banner轮播图, 点击广告
    private fun onBannerClick(data: Any?, position: Int) {
        if (data is BannerZXBean) {
            // click_identification is used as the analytics event id. A fixed buried-point event
            // is posted, then jump_path opens under the "protocol_url" extra.
            MobclickAgent.onEvent(this, data.click_identification)
            postBuriedClickEvent("img_advertisement_withdraw")
            val intent = Intent(this, WebViewCITICActivity::class.java)
            intent.putExtra("protocol_url", data.jump_path)
            startActivity(intent)
        }
    }
    //移除指定下标的轮播图
    fun removeBanner(position: Int, bannerList: ArrayList<BannerZXBean>) {
        if(bannerAdapter != null){
            // Bounds-checks against realCount. With 3 ads, position 2 is removed and position 3 is
            // ignored.
            val isValidPosition = position >= 0 && position < bannerAdapter!!.realCount
            if (isValidPosition) {
                bannerList.removeAt(position)
                // The shortened list is set again and redrawn. When the last ad is removed,
                // realCount becomes 0 and the carousel view is hidden.
                bannerAdapter!!.setDatas(bannerList)
                bannerAdapter!!.notifyDataSetChanged()
                if(bannerAdapter!!.realCount == 0){
                    val banner = findViewById<Banner<BannerZXBean, BannerAdapter<BannerZXBean, BaseViewHolder>>>(R.id.zx_bannerView)
                    banner.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Inflated with the RecyclerView as parent only for layout params; it is not attached here,
     * and the adapter shows it as its empty view.
     */
    private fun createEmptyView(): View {
        // 设置自定义布局
        val view = layoutInflater.inflate(
            R.layout.view_empty,
            findViewById(R.id.Rv_recharge_bank_list),
            false
        )
        // 实现Button点击事件
        view.findViewById<Button>(R.id.view_empty_reload_button).onClickThrottled {
            loadData()
        }
        return view
    }
    companion object
}
