/*
 * Builds a paged shop picker. initTabData fills two matching lists, one of tab titles and one of
 * pages, and initView binds them to a ViewPager2 and a sliding tab strip. The select button jumps
 * to the last page and flips a "ShopAnimationFlag" value on LiveDataBus. selectedIndex records the
 * current tab, so picking any other tab restores the button's idle look and clears the flag. A
 * shop published on "acting_merchant_search" is turned into a ClientBean, republished on
 * "acting_merchant", and the host activity is then finished.
 */
package com.valtaza.agent.activity.agent.fragment

import android.os.Bundle
import android.widget.LinearLayout
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.valtaza.agent.R
import com.valtaza.agent.SharedViewModel
import com.valtaza.agent.activity.agent.ShopAuthSlidingTabActivity
import com.valtaza.agent.adapter.ActivityFragmentStateAdapter
import com.valtaza.agent.api.data.ClientBean
import com.valtaza.agent.base.AbBaseFragment
import com.valtaza.agent.modules.ShopBean
import com.valtaza.agent.view.fragment.ChoiceShopFragment
import com.valtaza.agent.view.fragment.ShopAuthorityFragment
import com.valtaza.agent.viewmodel.NothingViewModel
import com.valtaza.network.LiveDataBus
import kotlinx.android.synthetic.main.fragment_shop_auth_sliding_tab.*
import com.flyco.tablayout.listener.OnTabSelectListener
import app.util.AppUtils2
import app.util.DecimalCalc

class ShopAuthSlidingTabFragment : AbBaseFragment<NothingViewModel>() {
    companion object {
        fun newInstance(offline: Int): ShopAuthSlidingTabFragment {
            val fragment = ShopAuthSlidingTabFragment()
            val args = Bundle()
            args.putInt("offline", offline)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Read from the "offline" argument in initTabData; the value 1 inserts an extra
     * ShopAuthorityFragment page with type 116.
     */
    private var offline = 0
    /**
     * listTitle and data run in parallel, so title i belongs to page i. Both are assigned only in
     * initTabData, and reading them earlier throws UninitializedPropertyAccessException.
     */
    lateinit var listTitle: ArrayList<String>
    lateinit var data: ArrayList<Fragment>

    //用于tab切换时 记录被选中的页面 用于重置
    var selectedIndex = 0


    override fun getLayoutId(): Int {
        return R.layout.fragment_shop_auth_sliding_tab
    }

    override fun onFirstVisible() {

    }

    /**
     * Scoped to the activity, so every fragment using this provider in the same activity gets one
     * instance; NONE skips lazy synchronization, so first access must stay on one thread.
     */
    val sharedViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(
            requireActivity(),
            ViewModelProvider.AndroidViewModelFactory(requireActivity().application)
        )
            .get(SharedViewModel::class.java)
    }

    override fun initView() {
        super.initView()

        // 初始化 tab 数据
        initTabData()
        //选择门店按钮
        tv_select_view.onRxClick(block = {
            //筛选后跳转到最后一个tab
            selectedIndex = data.size - 1
            //点击筛选按钮，点击后激活状态，再次切换tab重置,记录上一个tab位置，第一个tabindex=0,最后一个index=len-1

            //筛选选中框
            val sd = AppCompatResources.getDrawable(requireContext(), R.mipmap.icon_shops_select_2)
            sd?.setBounds(0, 0, sd.minimumWidth, sd.minimumHeight) //设置Drawable的尺寸
            tv_select_view.compoundDrawablePadding = 4
            tv_select_view.setCompoundDrawables(sd, null, null, null)
            tv_select_view.setTextColor(ColorUtils.getColor(R.color.theme_color))


            shop_list_pager.setCurrentItem(selectedIndex)

            //动画
            var currentFlag = LiveDataBus.getValue("ShopAnimationFlag",Boolean::class.java)
            if(currentFlag == null || currentFlag == false){
                LiveDataBus.setValue("ShopAnimationFlag",Boolean::class.java,true)
            }else{
                LiveDataBus.setValue("ShopAnimationFlag",Boolean::class.java,false)
            }
        })
        shop_list_table.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {

            }

            override fun onTabSelect(position: Int) {
                // The check uses the old selectedIndex before it is overwritten. After the button
                // sets it to the last index, tapping the last tab keeps the button active, while
                // tapping any other tab resets it.
                if (position != selectedIndex) {
                    resetSelectView()
                }
                selectedIndex = position
            }
        })

        // With swiping off, pages change only through the tab strip or the button, which keeps
        // selectedIndex matching the shown page.
        shop_list_pager.isUserInputEnabled = false
        shop_list_pager.run {
            adapter = ActivityFragmentStateAdapter(data, requireActivity())
            shop_list_table.setIndicatorStyle(4)
            // The adapter is set first so the strip can read the pages, and the title array must
            // have one entry per page in data.
            shop_list_table.setViewPager(this, listTitle.toTypedArray())
            // 绑定标题并设置Tab
            var tabType = ShopAuthSlidingTabActivity.getTabType()
            // The starting page comes from the activity's tab type, not from selectedIndex, which
            // stays 0 until a tab event or button click.
            setCurrentItem(tabType)
            // Four pages on each side stay alive, which covers even the four-page list, so
            // switching tabs does not recreate pages.
            offscreenPageLimit = 4
        }
        // In offline mode the last tab view is given a width of 0 dp; otherwise it gets a fixed 60
        // dp.
        if (AppUtils2.isOfflineMode()) {
            setLastTabAutoWidth()
        } else {
            setLastTabFixedWidth()
        }

        //接收门店搜索框选择的门店
        LiveDataBus.getInstance().with("acting_merchant_search", ShopBean::class.java)
            .observe(this, Observer {
                // Null when the shop has no cash; cashAllPrice then falls back to 0. Otherwise it
                // is balance minus lock_balance as computed by DecimalCalc.
                var userTotalBalance = it.cash?.run {
                    DecimalCalc.subtractFloatsToInt(
                        this.balance,
                        this.lock_balance
                    )
                }

                LiveDataBus.getInstance().with("acting_merchant", ClientBean::class.java)
                    .setValue(
                        ClientBean(
                            it.shop_id,
                            it.name,
                            it.province,
                            it.city,
                            it.area,
                            it.town,
                            it.address,
                            it.addr,
                            contact = it.contact,
                            DisOrShop = 0,
                            mobile = it.mobile,
                            cashAllPrice = userTotalBalance ?: 0
                        )
                    )
                // The picker closes as soon as the chosen shop has been passed on as a ClientBean.
                requireActivity().finish()
            })
    }


    /**
     * 初始化 tab 数据
     */
    private fun initTabData() {
        // Without arguments, offline keeps its default 0.
        arguments?.let {
            offline = it.getInt("offline", 0)
        }
        val tabs = arrayListOf(
            "全部", "关联商户", "")
        val fragments = arrayListOf<Fragment>(
            ShopAuthorityFragment.create(
                0, ShopAuthSlidingTabActivity.getJoType(), offline = offline
            ),
            ShopAuthorityFragment.create(
                3,
                ShopAuthSlidingTabActivity.getJoType(),
                offline = offline
            ),
            ChoiceShopFragment.newInstance(offline = offline, joType = ShopAuthSlidingTabActivity.getJoType())
        )
        // 线上线下 tab 独立判断
        if (offline == 1) {
            // Inserting at index 2 keeps ChoiceShopFragment and its blank title last, so the
            // last-index logic still targets the chooser.
            tabs.add(2, "线下商户")
            fragments.add(
                2,
                ShopAuthorityFragment.create(
                    116,
                    ShopAuthSlidingTabActivity.getJoType(),
                    offline = offline
                )
            )
        }
        // Offline mode discards both lists, including any page inserted for offline == 1, and
        // leaves only the chooser with an empty title.
        if(AppUtils2.isOfflineMode()){
            tabs.clear()
            tabs.add("")
            fragments.clear()
            fragments.add(
                ChoiceShopFragment.newInstance(offline = offline, joType = ShopAuthSlidingTabActivity.getJoType())
            )
        }
        this.listTitle = tabs
        this.data = fragments
    }


    /**
     * 切换到其它tab时，把筛选按钮重置为未选中状态
     */
    private fun resetSelectView() {
        // Reverses the button's active look: the other icon, padding 2 instead of 4, black text,
        // and the flag set to false.
        val sd = AppCompatResources.getDrawable(requireContext(), R.mipmap.icon_shops_select_1)
        sd?.setBounds(0, 0, sd.minimumWidth, sd.minimumHeight) //设置Drawable的尺寸
        tv_select_view.compoundDrawablePadding = 2
        tv_select_view.setCompoundDrawables(sd, null, null, null)
        tv_select_view.setTextColor(
            ColorUtils.getColor(com.valtaza.network.R.color.black)
        )
        //重置动画
        LiveDataBus.setValue("ShopAnimationFlag",Boolean::class.java,false)
    }

    /**
     * 最后一个tab，固定宽度
     */
    private fun setLastTabFixedWidth() {
        // The cast expects the strip's first child to be the LinearLayout of tab views; index
        // data.size - 1 picks the last one.
        val tabView = shop_list_table.getChildAt(0) as LinearLayout
        val last = tabView.getChildAt(data.size - 1)
        last.layoutParams = LinearLayout.LayoutParams(SizeUtils.dp2px(60f), LinearLayout.LayoutParams.MATCH_PARENT)
    }

    /**
     * 最后一个tab，宽度设为0
     */
    private fun setLastTabAutoWidth() {
        // Same lookup as the fixed-width case, but a 0 dp width keeps the last tab from taking
        // space.
        val tabView = shop_list_table.getChildAt(0) as LinearLayout
        val last = tabView.getChildAt(data.size - 1)
        last.layoutParams =
            LinearLayout.LayoutParams(SizeUtils.dp2px(0f), LinearLayout.LayoutParams.MATCH_PARENT)
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // The flag entry is removed when the view is torn down.
        LiveDataBus.removeEven("ShopAnimationFlag")
    }
}
