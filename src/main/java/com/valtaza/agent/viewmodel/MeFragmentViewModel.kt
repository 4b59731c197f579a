/*
 * Builds the display data for the "Me" screen: the header's profile fields and artwork, and the
 * ordered list of menu entries, each carrying the Intent to launch when tapped. Both loaders
 * branch on userType, which is read once from PrefsCache and then kept for the ViewModel's
 * lifetime. Results are published through three SingleLiveEvent holders that the screen observes.
 * For some user types, loadItemList also starts a CITIC info request whose result may remove the
 * quarterly-data entry after the list has already been published. cancelCiticInfo keeps only the
 * latest such request alive and is disposed in onCleared.
 */
package com.valtaza.agent.viewmodel

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.Utils
import com.valtaza.agent.R
import com.valtaza.agent.activity.SwitchVisitsFunActivity
import com.valtaza.agent.activity.agent.AgentBillActivity
import com.valtaza.agent.activity.agent.InviteShopActivity
import com.valtaza.agent.activity.agent.MyBalanceActivity
import com.valtaza.agent.activity.agent.MyBankRechargeListActivity
import com.valtaza.agent.activity.agent.MyCashCouponActivity
import com.valtaza.agent.activity.agent.RedEnvelopeNewActivity
import com.valtaza.agent.activity.agent.SettingActivity
import com.valtaza.agent.activity.agent.TicketInfoNewActivity
import com.valtaza.agent.activity.cashCoupon.VerificationRewardActivity
import com.valtaza.agent.activity.delivery.MyHelpActivity
import com.valtaza.agent.activity.quarterly.QuarterlyDataActivity
import com.valtaza.agent.activity.reviewAppeal.BranchCompanyReviewAppealActivity
import com.valtaza.agent.activity.universal.ProtocolActivity
import com.valtaza.agent.api.data.CiticInfoBean
import com.valtaza.agent.modules.MeHeaderConfig
import com.valtaza.agent.modules.MeHeaderPersonalConfig
import com.valtaza.agent.modules.MeItem
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.base.utils.SingleLiveEvent
import config.ServerUrls
import app.repository.MerchantRepository
import storage.SpHelper
import app.util.AppUtils2
import app.coupons.VisitOption

/**
 * Suppresses the CheckResult lint check for the whole class, so ignored return values anywhere
 * below are not flagged.
 */
@SuppressLint("CheckResult")
class MeFragmentViewModel : ViewModel() {

    /**
     * Created on first access. LazyThreadSafetyMode.NONE does no locking, so every lazy property
     * here must first be touched from a single thread.
     */
    val requestClient: MerchantRepository by lazy(LazyThreadSafetyMode.NONE) {
        MerchantRepository.getLazyInstance()
    }

    /**
     * Read once on first access and then cached, so a change of the stored user type is not seen
     * by this ViewModel until a new instance is created. Both loadHeaderInfo and loadItemList
     * branch on this value.
     */
    val userType: Int by lazy(LazyThreadSafetyMode.NONE) {
        PrefsCache.getUser()
    }

    /**
     * Only read by getCertifiedBadgeRes. It must be set before loadHeaderInfo runs, or the header
     * is built with the non-certified value (-1).
     */
    var certified: Boolean = false

    /**
     * Disposer for the CITIC request that is still in flight. It is invoked and replaced on each
     * loadItemList call for the user types 1, 2, 6, 301 and 302, and in onCleared.
     */
    private var cancelCiticInfo: (() -> Unit)? = null


    /**
     * Carries the ordered menu list. The CITIC callback in loadItemList reads this value back and
     * may replace it.
     */
    val itemsLiveData: SingleLiveEvent<List<MeItem>> by lazy(LazyThreadSafetyMode.NONE) {
        SingleLiveEvent<List<MeItem>>()
    }

    /**
     * Carries the header artwork and the badge and band resources chosen in loadHeaderInfo.
     */
    val headerConfigLiveData: SingleLiveEvent<MeHeaderConfig> by lazy(LazyThreadSafetyMode.NONE) {
        SingleLiveEvent<MeHeaderConfig>()
    }

    /**
     * Carries the avatar URL, name, identity label and region text built in loadHeaderInfo.
     */
    val personalConfigLiveData: SingleLiveEvent<MeHeaderPersonalConfig> by lazy(LazyThreadSafetyMode.NONE) {
        SingleLiveEvent<MeHeaderPersonalConfig>()
    }

    /**
     * Returns the same instance as itemsLiveData, so writes through either name reach the same
     * observers.
     */
    fun getMenuItemsLiveData(): SingleLiveEvent<List<MeItem>> {
        return itemsLiveData
    }

    fun getHeaderConfigEvent(): SingleLiveEvent<MeHeaderConfig> {
        return headerConfigLiveData
    }

    fun getPersonalConfigEvent(): SingleLiveEvent<MeHeaderPersonalConfig> {
        return personalConfigLiveData
    }

    /**
     * The default tag is a fresh Intent built on each call with the application context. Callers
     * can pass their own Intent to add extras, as the case for user type 82 does.
     */
    fun createAppealItem(
        @DrawableRes icon: Int = R.mipmap.img_tab_my_appeal,
        tag: Any = Intent(
            Utils.getApp(),
            BranchCompanyReviewAppealActivity::class.java
        )
    ): MeItem =
        MeItem(R.id.ll_my_appeal, icon, R.string.shenSuJiLu, tag = tag)

    /**
     * Only the icon can vary. The label and the SettingActivity target are fixed.
     */
    fun createSettingItem(
        @DrawableRes icon: Int = R.mipmap.img_tab_setting,
    ): MeItem =
        MeItem(
            R.id.ll_setting,
            icon,
            R.string.zhanghushezhi,
            tag = Intent(Utils.getApp(), SettingActivity::class.java)
        )

    /**
     * Its id R.id.ll_quarterly_data is the key that the CITIC callback in loadItemList filters on,
     * so changing the id here breaks that removal.
     */
    fun createQuarterlyDataItem(
        @DrawableRes icon: Int = R.mipmap.img_quarterly_data,
        intent: Intent = Intent(
            Utils.getApp(),
            QuarterlyDataActivity::class.java
        )
    ): MeItem =
        MeItem(R.id.ll_quarterly_data, icon, R.string.quarterlyData, tag = intent)

    /**
     * Every item built here shares the id R.id.me_item_common and the label R.string.shezhi. Only
     * the icon and the Intent tell such items apart.
     */
    fun createIntentItem(@DrawableRes icon: Int, intent: Intent) =
        MeItem(R.id.me_item_common, icon, R.string.shezhi, tag = intent)

    /**
     * Goes through createIntentItem, so it has the common id and label rather than an id of its
     * own.
     */
    fun createBalanceItem(@DrawableRes icon: Int) = createIntentItem(
        icon,
        Intent(Utils.getApp(), MyBalanceActivity::class.java)
    )

    /**
     * Also uses the common id. The target activity receives red_envelope_type = 1 in its extras.
     */
    fun createRedEnvelopeItem(@DrawableRes icon: Int): MeItem = createIntentItem(
        icon,
        Intent(Utils.getApp(), RedEnvelopeNewActivity::class.java).apply {
            // The extras are put in as a Bundle, so the receiver reads them with the key
            // "red_envelope_type".
            putExtras(Bundle().apply {
                putInt("red_envelope_type", 1)
            })
        }
    )

    /**
     * Added only for user types 1, 2, 6, 301 and 302, and only when the app is not in offline
     * mode.
     */
    fun createCashCouponItem(@DrawableRes icon: Int = R.mipmap.img_tab_cash_coupon): MeItem =
        MeItem(
            R.id.ll_cash_coupon,
            icon,
            R.string.dingzhi_quan,
            tag = Intent(Utils.getApp(), MyCashCouponActivity::class.java)
        )

    /**
     * This is the only item with rightText, which is shown as a fixed literal next to the label.
     */
    fun createRechargeItem(@DrawableRes icon: Int = R.mipmap.img_tab_recharge): MeItem =
        MeItem(
            R.id.ll_recharge,
            icon,
            R.string.yinhangchongzhi,
            tag = Intent(Utils.getApp(), MyBankRechargeListActivity::class.java),
            rightText = "申请"
        )

    /**
     * The target Intent comes from AppUtils2.buildCustomerCenterIntent on each call instead of
     * naming an activity here.
     */
    fun createServiceItem(
        @DrawableRes icon: Int = R.mipmap.img_tab_service
    ): MeItem = MeItem(
        R.id.ll_customer_service,
        icon,
        R.string.kefuzhongxin,
        tag = AppUtils2.buildCustomerCenterIntent()
    )

    /**
     * The activity receives the page URL and a title taken from the same string resource as the
     * item label.
     */
    fun createProtocolItem(@DrawableRes icon: Int = R.mipmap.img_tab_protocol): MeItem =
        MeItem(R.id.ll_about, icon, R.string.agreement,
            tag = Intent(Utils.getApp(), ProtocolActivity::class.java)
                .apply {
                    putExtras(Bundle().apply {
                        // No separator is inserted, so ServerUrls.baseUrl() has to supply the
                        // trailing "/" for the path to join correctly.
                        putString("protocol_url", ServerUrls.baseUrl() + "web/about.html")
                        putString("title", StringUtils.getString(R.string.agreement))
                    })
                }
        )


    /**
     * Added to the list only when loadItemList receives a non-zero inviteStoreStatus.
     */
    fun createInviteShopItem(@DrawableRes icon: Int = R.mipmap.img_tab_invite_shop): MeItem =
        MeItem(
            R.id.ll_help_shop,
            icon,
            R.string.invite_shop,
            tag = Intent(Utils.getApp(), InviteShopActivity::class.java)
        )

    /**
     * 切换拜访点
     */
    fun createSwitchVisitsItem(
        @StringRes switchDes: Int,
        @DrawableRes icon: Int = R.mipmap.img_tab_switch_visits
    ): MeItem {
        // The label is the switchDes string that the caller takes from the VisitOption matched to
        // the user's level.
        return MeItem(
            R.id.ll_switch_visits,
            icon,
            switchDes,
            tag = Intent(Utils.getApp(), SwitchVisitsFunActivity::class.java)
        )
    }

    /**
     * 动态加载我的fragment的必要展示数据
     */
    fun loadHeaderInfo() {

        // Each field below starts as "" and stays that way if there is no login bean or it has no
        // user_info, so the header always gets non-null strings.
        val loginBean = PrefsCache.getLoginBean()
        var imgUrl = ""
        var name = ""
        var store = ""
        var area = ""

        if (loginBean != null) {
            // The WeChat avatar URL wins. The user_info picture is used only when that URL is null
            // or empty.
            val headImgUrl = loginBean.wx_info?.headimgurl
            val userBean = loginBean.user_info
            userBean?.let {
                imgUrl = headImgUrl.orEmpty()
                if (imgUrl.isEmpty()) {
                    imgUrl = it.picture ?: ""
                }
                name = it.name ?: ""
                if (name.isEmpty()) {
                    // Falls back to the stored "phone" value when the profile name is missing or
                    // empty.
                    name = SpHelper.get<String>("phone") ?: ""
                }
                store = it.fdealer_name.orEmpty()
                // Region and office are each given a leading "/" only when present. Example:
                // dealer "S", region "R", office "O" gives area "S/R/O" and store "S/R".
                val br = if (it.region.isNullOrEmpty()) "" else "/" + it.region
                val jd = if (it.office_name.isNullOrEmpty()) "" else "/" + it.office_name
                area = store + br + jd
                // The region is added to store only when a dealer name exists, so an empty dealer
                // never leaves a store text like "/R".
                if (store.isNotEmpty()) {
                    store += br
                }
                // This strips the leading slash left when the dealer is empty. Example: "", "R",
                // "O" gives "/R/O", then "R/O". Only one character is removed, so with dealer and
                // region both empty, "/O" becomes "O".
                if (area.startsWith("/")) {
                    area = area.substring(1)
                }
            }
        }
        LogUtils.d("loadMeFragmentHeaderInfo: mUserType => $userType")
        when (userType) {
            // These types use the uncertified header art and show the full area text. Types 0 and
            // 5 fall through to user_type_name_03.
            0, 4, 5, 7, 8, 82, 83, 84 -> {
                val identityLabel = when (userType) {
                    4 -> StringUtils.getString(R.string.user_type_name_04)
                    7 -> StringUtils.getString(R.string.user_type_name_05)
                    8 -> StringUtils.getString(R.string.user_type_name_06)
                    82 -> StringUtils.getString(R.string.user_type_name_12)
                    83 -> StringUtils.getString(R.string.user_type_name_14)
                    84 -> StringUtils.getString(R.string.user_type_name_15)
                    else -> StringUtils.getString(R.string.user_type_name_03)
                }
                getPersonalConfigEvent().value = MeHeaderPersonalConfig(
                    background = R.mipmap.ic_me_header,
                    icon = imgUrl,
                    name = name,
                    nameDes = identityLabel,
                    personalText = StringUtils.getString(R.string.personal_information),
                    personalTextBg = R.mipmap.bg_my_info_entry,
                    region = area,
                )
                getHeaderConfigEvent().value = MeHeaderConfig(
                    background = R.mipmap.ic_me_header_uncertified_art,
                )
            }
            // Same layout as the group above, but region shows store, which is the dealer and
            // region only, without the office.
            81 -> {
                val identityLabel = StringUtils.getString(R.string.user_type_name_11)
                getPersonalConfigEvent().value = MeHeaderPersonalConfig(
                    background = R.mipmap.ic_me_header,
                    icon = imgUrl,
                    name = name,
                    nameDes = identityLabel,
                    personalText = StringUtils.getString(R.string.personal_information),
                    personalTextBg = R.mipmap.bg_my_info_entry,
                    region = store,
                )
                getHeaderConfigEvent().value = MeHeaderConfig(
                    background = R.mipmap.ic_me_header_uncertified_art,
                )
            }
            // This is the only branch that sets mBandRes, and it shows the certified badge when
            // certified is true. No region is passed. Types 1, 2 and 6 share user_type_name_01.
            1, 2, 6, 3, 301, 302, 303, 304 -> {
                val identityLabel = when (userType) {
                    3 -> StringUtils.getString(R.string.user_type_name_02)
                    301 -> StringUtils.getString(R.string.user_type_name_10)
                    302 -> StringUtils.getString(R.string.user_type_name_07)
                    303 -> StringUtils.getString(R.string.user_type_name_08)
                    304 -> StringUtils.getString(R.string.user_type_name_09)
                    else -> StringUtils.getString(R.string.user_type_name_01)
                }
                getPersonalConfigEvent().value = MeHeaderPersonalConfig(
                    background = R.mipmap.ic_me_header,
                    icon = imgUrl,
                    name = name,
                    nameDes = identityLabel,
                    personalText = StringUtils.getString(R.string.personal_information),
                    personalTextBg = R.mipmap.bg_my_info_entry_member,
                )
                getHeaderConfigEvent().value = MeHeaderConfig(
                    background = R.mipmap.ic_me_header_certified_art,
                    mCertifiedRes = getCertifiedBadgeRes(),
                    mBandRes = R.mipmap.bg_me_user_certified,
                    mBandIconRes = R.mipmap.ic_me_identity_band
                )
            }
            // Uses the certified art but passes no badge or band resources, so only the background
            // changes.
            9 -> {
                val identityLabel = StringUtils.getString(R.string.user_type_name_13)
                getPersonalConfigEvent().value = MeHeaderPersonalConfig(
                    background = R.mipmap.ic_me_header,
                    icon = imgUrl,
                    name = name,
                    nameDes = identityLabel,
                    personalText = StringUtils.getString(R.string.personal_information),
                    personalTextBg = R.mipmap.bg_my_info_entry_member,
                )
                getHeaderConfigEvent().value = MeHeaderConfig(
                    background = R.mipmap.ic_me_header_certified_art,
                )
            }

            else -> {
                // Any type not matched above, such as 481, lands here. Only 305 gets a label; the
                // others show an empty identity description.
                val identityLabel =
                    if (userType == 305) StringUtils.getString(R.string.user_type_name_03) else ""
                getPersonalConfigEvent().value = MeHeaderPersonalConfig(
                    background = R.mipmap.ic_me_header,
                    icon = imgUrl,
                    name = name,
                    nameDes = identityLabel,
                    personalText = StringUtils.getString(R.string.personal_information),
                    personalTextBg = R.mipmap.bg_my_info_entry_member,
                )

                // Unlike the 1/2/6 group, mBandRes is left out here, while the badge and band icon
                // are still set.
                getHeaderConfigEvent().value =
                    MeHeaderConfig(
                        background = R.mipmap.ic_me_header_certified_art,
                        mCertifiedRes = getCertifiedBadgeRes(),
                        mBandIconRes = R.mipmap.ic_me_identity_band
                    )
            }
        }
    }

    /**
     * 动态加载我的fragment的必要展示Item列表
     * [inviteStoreStatus] 邀请商户的功能入口 0-不显示；1-显示
     */
    fun loadItemList(inviteStoreStatus: Int = 0) {
        // The order of items in each list below is the order shown on screen. Where a
        // switch-visits entry is added, it is inserted at index 0, so it always comes first.
        LogUtils.d("MeFragmentViewModel=>loadMeFragmentItemList: muserType = ${userType}")
        when (userType) {
            // Same target as the default appeal item, plus force_branch_company_mode = true for
            // BranchCompanyReviewAppealActivity.
            82 -> {
                getMenuItemsLiveData().value = arrayListOf(
                    createAppealItem(
                        tag = Intent(
                            Utils.getApp(),
                            BranchCompanyReviewAppealActivity::class.java
                        ).putExtra("force_branch_company_mode", true)
                    ),
                    createServiceItem(),
                    createProtocolItem(),
                    createSettingItem()
                )
            }
            0, 4, 5 -> {
                val list: ArrayList<MeItem>
                // An operate_province of exactly 1 gets only the three common items. A null login
                // bean or null value takes the else branch.
                if (PrefsCache.getLoginBean()?.user_info?.operate_province == 1) {
                    list = arrayListOf(
                        createServiceItem(),
                        createProtocolItem(),
                        createSettingItem()
                    )
                } else {
                    // With a level that VisitOption matches, the result is [switch visits,
                    // balance, service, protocol, setting]. Without a match there are four items.
                    list = arrayListOf(
                        createBalanceItem(R.mipmap.img_tab_balance),
                        createServiceItem(),
                        createProtocolItem(),
                        createSettingItem()
                    )
                    val visitType =
                        VisitOption.fromType(PrefsCache.getLoginBean()?.user_info?.level)
                    visitType?.let {
                        list.add(0, createSwitchVisitsItem(it.switchDes))
                    }
                }
                getMenuItemsLiveData().value = list
            }
            // Like the non-province case of 0/4/5, but without the balance entry.
            7 -> {
                val list = arrayListOf(
                    createServiceItem(),
                    createProtocolItem(),
                    createSettingItem()
                )
                val visitType =
                    VisitOption.fromType(PrefsCache.getLoginBean()?.user_info?.level)
                visitType?.let {
                    list.add(0, createSwitchVisitsItem(it.switchDes))
                }
                getMenuItemsLiveData().value = list
            }
            // Example for type 1, online, with inviteStoreStatus 1: red envelope, share, ticket,
            // verification reward, recharge, cash coupon, invite shop, quarterly data, service,
            // protocol, setting, 11 items in all.
            1, 2, 6, 301, 302 -> {
                val list = arrayListOf(
                    createRedEnvelopeItem(R.mipmap.img_tab_red_envelope),
                    MeItem(R.id.ll_my_share, R.mipmap.img_tab_share, R.string.shenqingdanban,
                        tag = Intent(
                            Utils.getApp(),
                            AgentBillActivity::class.java
                        )
                    ),
                    MeItem(R.id.ll_my_ticket, R.mipmap.img_tab_ticket, R.string.wodepiaoquan,
                        tag = Intent(
                            Utils.getApp(),
                            TicketInfoNewActivity::class.java
                        )
                    ),
                    MeItem(R.id.ll_punish, R.mipmap.img_tab_punish, R.string.verification_reward,
                        tag = Intent(
                            Utils.getApp(),
                            VerificationRewardActivity::class.java
                        )
                    )
                )

                // Recharge and cash coupon are left out entirely in offline mode.
                if (!AppUtils2.isOfflineMode()) {
                    list.addAll(listOf(createRechargeItem(), createCashCouponItem()))
                }
                if (inviteStoreStatus != 0) {
                    list.add(createInviteShopItem())
                }

                // Types 301 and 302 never get the quarterly-data entry, although the CITIC request
                // below still runs for them.
                if (userType == 1 || userType == 2 || userType == 6) {
                    list.add(createQuarterlyDataItem())
                }

                list.addAll(
                    mutableListOf(
                        createServiceItem(R.mipmap.img_ma_service),
                        createProtocolItem(R.mipmap.img_ma_protocol),
                        createSettingItem(R.mipmap.img_ma_setting)
                    )
                )
                // The full list is published before the request, so the quarterly entry can show
                // briefly and then disappear when the response arrives.
                getMenuItemsLiveData().value = list

                //状态不为 1 时从列表中移除季度数据入口
                cancelCiticInfo?.invoke()
                // The earlier disposer is invoked first, so a response to a previous call cannot
                // filter a list published by a later call.
                val citicInfoDisposable = requestClient.getCiticInfo().subscribe({ responWrap ->
                    if (responWrap.code == "1") {
                        // The untyped data is written back to JSON and read again, so it can be
                        // mapped onto CiticInfoBean.
                        val citicInfoBean: CiticInfoBean =
                            GsonUtils.fromJson(
                                GsonUtils.toJson(responWrap.data),
                                CiticInfoBean::class.java
                            )
                        // The comparison value is the integer 1. A missing status or any other
                        // value causes the removal.
                        if (citicInfoBean.status == null
                            || citicInfoBean.status != "1".toInt()
                        ) {
                            // This reads the current LiveData value instead of the local list, so
                            // it filters whatever was published most recently.
                            val newMenuItemsLiveData =
                                getMenuItemsLiveData().value ?: emptyList<MeItem>()
                            val value = newMenuItemsLiveData.toMutableList()
                            // With no published list, or an empty one, nothing is written back.
                            // Otherwise the list is republished even if it had no quarterly item,
                            // as for types 301 and 302.
                            if (value.isNotEmpty()) {
                                getMenuItemsLiveData().value = value.filter { item ->
                                    item.id != R.id.ll_quarterly_data//去掉季度数据
                                }
                            }
                        }
                    }
                }, {
                    // Errors are only printed. The list keeps the quarterly entry and no retry is
                    // made.
                    it.printStackTrace()
                })
                // This stores how to dispose of this subscription, for the next loadItemList call
                // and for onCleared.
                cancelCiticInfo = { citicInfoDisposable.dispose() }
            }
            3, 303, 304 -> {
                val list = ArrayList<MeItem>()
                // Type 303 gets no help entry. Types 3 and 304 get it at the top.
                if (userType != 303) {
                    list.add(
                        MeItem(
                            R.id.ll_helps,
                            R.mipmap.img_ma_help,
                            R.string.my_help,
                            tag = Intent(
                                Utils.getApp(),
                                MyHelpActivity::class.java
                            )
                        )
                    )
                }
                list.add(createServiceItem(R.mipmap.img_ma_service))
                list.add(createProtocolItem(R.mipmap.img_ma_protocol))
                list.add(createSettingItem(R.mipmap.img_ma_setting))
                getMenuItemsLiveData().value = list
            }
            // Both get the three common items, with the img_ma_* icons.
            9, 305 -> {
                val list = listOf(
                    createServiceItem(R.mipmap.img_ma_service),
                    createProtocolItem(R.mipmap.img_ma_protocol),
                    createSettingItem(R.mipmap.img_ma_setting)
                )
                getMenuItemsLiveData().value = list
            }
            //切换拜访点功能
            81, 481 -> {
                val list = arrayListOf(
                    createServiceItem(),
                    createProtocolItem(),
                    createSettingItem()
                )
                // The switch entry is added only when fromType matches the level. Otherwise the
                // three common items are shown unchanged.
                val visitType = VisitOption.fromType(PrefsCache.getLoginBean()?.user_info?.level)
                LogUtils.d("MeFragmentViewModel=>loadMeFragmentItemList: level = ${PrefsCache.getLoginBean()?.user_info?.level}")
                visitType?.let {
                    list.add(0, createSwitchVisitsItem(it.switchDes))

                }
                getMenuItemsLiveData().value = list
            }

            else -> getMenuItemsLiveData().value = arrayListOf(
                createServiceItem(),
                createProtocolItem(),
                createSettingItem()
            )

        }
    }

    //获取实名认证徽章
    fun getCertifiedBadgeRes(): Int {
        // -1 is the value for "no badge". Whatever reads mCertifiedRes has to handle it instead of
        // treating it as a drawable id.
        return if (certified) {
            R.mipmap.ic_me_user_certified_badge
        } else {
            -1
        }
    }

    /**
     * Disposes any pending CITIC request so its callback cannot write to the LiveData after the
     * ViewModel is cleared. Setting the field to null drops the reference to the disposable.
     */
    override fun onCleared() {
        cancelCiticInfo?.invoke()
        cancelCiticInfo = null
        super.onCleared()
    }

}
