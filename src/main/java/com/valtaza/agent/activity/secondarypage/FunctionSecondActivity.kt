/*
 * Shows a three-column grid of secondary menu entries for one user type and menu position, and
 * sends each tap to another screen. Launcher.start stores the user type and position in companion
 * fields, and onCreate reads them through initView to pick the header title and the list from
 * SecondBeanUtils. A tap does one of three things: it starts a screen from the entry's class and
 * bundle, it opens the order list after writing a source flag to PrefsCache, or it asks
 * DataViewModel to load home data. That home data comes back through an observer set up in
 * observeViewModels. Both view models must be created before observeViewModels runs, because their
 * fields are lateinit.
 */
package com.valtaza.agent.activity.secondarypage

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.click.DebounceItemClickListener
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.OrderListActivity
import com.valtaza.agent.activity.newStore.StoreInfoActivity
import com.valtaza.agent.activity.statistics.ChartStatisticsActivity
import com.valtaza.agent.adapter.SecondAdapter
import com.valtaza.agent.api.data.SecondBeanUtils
import com.valtaza.agent.api.data.SecondIntentBean
import com.valtaza.agent.modules.LoginBean
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.HeaderBar
import com.valtaza.agent.view.NoShopDisDialog
import com.valtaza.agent.viewmodel.DataViewModel
import com.valtaza.agent.viewmodel.FunctionViewModel

class FunctionSecondActivity : BaseExtendActivity() {

    private lateinit var viewModel  : FunctionViewModel
    private lateinit var dataModule : DataViewModel
    /**
     * Read once when the activity is constructed. A null login gives operate_province 0 in
     * initView, so the non-province title arrays are used.
     */
    private var  loginInfo: LoginBean? = PrefsCache.getLoginBean()
    private lateinit var adapter : SecondAdapter

    /**
     * These two fields are shared by every instance because they sit in the companion rather than
     * in the Intent. Each call to start overwrites them, and a screen reads whatever the latest
     * call stored.
     */
    companion object Launcher {
        private var userType: Int = 0
        private var menuPosition: Int = 0

        fun start(activity: Context, userType:Int, position: Int) {
            this.userType = userType
            this.menuPosition = position
            activity.startActivity(Intent(activity, FunctionSecondActivity::class.java))
        }
    }

    private fun openOrderList(type:Int ,orderType:Int){
        OrderListActivity.start(this, type, orderType)
    }

    /**
     * Starts the class held in the bean's pair, with the pair's optional bundle as extras. A null
     * bean or a null pair returns without doing anything, and when the Any check matches, a toast
     * is shown instead of a launch.
     */
    private fun navigateTo(mBean:SecondIntentBean?) {
        if(mBean == null) return
        val navTo = mBean.pair  ?: return
        // A target of Any means no destination class was configured
        if (!navTo.first.java.isInstance(Any::class)){
            val intent = Intent(this, navTo.first.java)
            val mBundle = navTo.second
            mBundle?.let { intent.putExtras(it) }
            startActivity(intent)
        }else ToastUtils.showLong("请填写跳转对象类")
    }


    private fun observeViewModels() {
        // The event carries a class and an optional bundle as a pair, which is destructured and
        // started as it is.
        viewModel.navigationEvent.observe(this, Observer { (cls, mBundle) ->
            val intent = Intent(this, cls.java)
            mBundle?.let { intent.putExtras(it) }
            startActivity(intent)
        })

        // Code "1" opens StoreInfoActivity with type 2 and, when data is present, its id as
        // store_id. Code "0" shows the no-shop dialog, and any other code or a null result is
        // ignored.
        viewModel.storeDetailEvent.observe(this) { res ->
            if (res == null) return@observe
            if (res.code == "1") {
                val intent = Intent(this, StoreInfoActivity::class.java)
                val mBundleStore = Bundle()
                mBundleStore.putInt("type", 2)
                res.data?.let { mBundleStore.putInt("store_id", it.id) }
                intent.putExtras(mBundleStore)
                startActivity(intent)

            } else if (res.code == "0") {
                showNoShopDialog()
            }
        }
        // The loading indicator is hidden before the null check, so it closes even when the result
        // is null. Code "1" with non-null data opens the chart screen, which completes the
        // loadHome call made from the grid.
        dataModule.dataHome.observe(this) { res ->
            getLoading()?.hide()
            if(res== null) return@observe
            if(res.code =="0"){
                ToastUtils.showLong(res.msg)
            }else if(res.code == "1"){
                val datas = res.data
                if(datas != null){
                    ChartStatisticsActivity.start(this,datas)
                }
            }
        }
    }

    private fun showNoShopDialog() {
        val noShopDialog = NoShopDisDialog()
        noShopDialog.show(supportFragmentManager, "show_no_shop")
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_function_second)
        viewModel  = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[FunctionViewModel::class.java]
        dataModule = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[DataViewModel::class.java]
        observeViewModels()
        // With an unknown userType, or userType 5 without an operating province, the title array
        // is empty and an empty title is shown.
        try {
            initView()
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    private fun initView() {
        findViewById<FrameLayout>(R.id.mBackLayout).onRxClick {
            finish()
        }
        // For userType 2, 4 and 5, operate_province equal to 1 selects the province variant of the
        // titles. Types 4 and 5 share the same province array.
        val mTitle  = when (userType) {
            1     -> {resources.getStringArray( R.array.distributor_module     )  }
            2     -> {
                val isSelectProv = loginInfo?.user_info?.operate_province ?: 0 //运营省
                if (isSelectProv==1) resources.getStringArray( R.array.pro_agent_second_titles)
                    else             resources.getStringArray( R.array.agent_second_titles) }
            3     -> {resources.getStringArray( R.array.courier_module        )  }
            4     -> {
                val isSelectProv = loginInfo?.user_info?.operate_province ?: 0 //运营省
                if (isSelectProv==1) resources.getStringArray( R.array.pro_other_office_module)
                else             resources.getStringArray( R.array.office_director_second_titles   )  }
            5     -> {
                val isSelectProv = loginInfo?.user_info?.operate_province ?: 0 //运营省
                if (isSelectProv==1) resources.getStringArray( R.array.pro_other_office_module)
                else             arrayOf() }
            else  -> {arrayOf()}
        }
        // getOrElse guards the index: with a three-title array and menuPosition 3, the header
        // falls back to an empty string.
        findViewById<HeaderBar>(R.id.header_second_bar).setTitle(    mTitle.getOrElse(menuPosition) { "" } )
        adapter = SecondAdapter()
        findViewById<RecyclerView>(R.id.rv_second_list).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.rv_second_list).adapter       = adapter
        adapter.setList(SecondBeanUtils().getSalesList(userType, menuPosition))
        // Child clicks are handled here, not whole-item clicks. The tapped entry is cast to
        // SecondIntentBean, so the list from SecondBeanUtils must hold only that type.
        adapter.setOnItemChildClickListener(object : DebounceItemClickListener(){
            override fun onDebouncedItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val mBean = adapter.data[position] as SecondIntentBean
                when(userType){
                    // With userType 1, the first entry of menu 0 or menu 1 opens the order list
                    // with source 1. The order type is 1 for menu 0 and 0 for menu 1, and every
                    // other entry navigates normally.
                    1->{
                        when(menuPosition){
                            0-> {if(position==0){
                                // The source flag is written before the launch, so it is already
                                // stored when OrderListActivity starts.
                                PrefsCache.setOrderListSource(1)
                                openOrderList(0,1)
                            }   else navigateTo(mBean)}
                            1-> {if(position==0) {
                                PrefsCache.setOrderListSource(1)
                                openOrderList(0,0)
                            } else navigateTo(mBean)}
                            else-> {   navigateTo(mBean)}
                        }
                    }
                    2->{
                        when(menuPosition){
                            1-> {
                                // Index 5 of menu 1 does not navigate by itself. It triggers
                                // loadHome, and the dataHome observer opens
                                // ChartStatisticsActivity once code "1" data arrives.
                                if(position==5) {
                                    dataModule.loadHome()
                                }else navigateTo(mBean)
                            }
                            else-> {   navigateTo(mBean)}
                        }
                    }
                    3  ->{
                        when(menuPosition) {
                          0-> {if(position==0){
                                PrefsCache.setOrderListSource(1)
                                openOrderList(0,1)
                            }else   navigateTo(mBean)}
                            // Unlike menu 0, this branch stores source 0 before opening order type
                            // 0.
                            1-> {if(position==0){
                                 PrefsCache.setOrderListSource(0)
                                 openOrderList(0,0)
                            }else  navigateTo(mBean)}
                            else->{ navigateTo(mBean)}
                        }
                    }
                    else        ->{ navigateTo(mBean)  }
                }

            }
        })

    }

}
