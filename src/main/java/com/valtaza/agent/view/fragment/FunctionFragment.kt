/*
 * Builds a function home screen whose header icons, scan entry, bottom function grid and module
 * list depend on the stored user type and on permission flags in the cached login data.
 * onViewCreated creates the view model and then calls setupViews. setupViews first runs
 * setupModules, which maps the raw user type to a smaller internal userType and fills both lists,
 * and then styles the header and wires its clicks. Grid clicks either start activities directly or
 * ask the view model to load data. The view model answers through navigationEvent and
 * storeDetailEvent, which observeViewModel turns into activity launches or a no-shop dialog, and
 * the scan entry asks for camera permission before opening the scanner.
 */
package com.valtaza.agent.view.fragment

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.click.DebounceItemClickListener
import app.util.AppUtils2
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.R
import com.valtaza.agent.utils.scancode.EnvelopeScanActivity
import com.valtaza.agent.activity.agent.OrderListActivity
import com.valtaza.agent.activity.agent.WriteOffActivity
import com.valtaza.agent.activity.newStore.StoreInfoActivity
import com.valtaza.agent.activity.secondarypage.FunctionSecondActivity
import com.valtaza.agent.adapter.FunctionAdapter
import com.valtaza.agent.adapter.FunctionModuleAdapter
import com.valtaza.agent.api.data.FunctionBean
import com.valtaza.agent.api.data.FunctionModuleBean
import com.valtaza.agent.api.data.SecondBeanUtils
import com.valtaza.agent.modules.LoginBean
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.NoShopDisDialog
import com.valtaza.agent.viewmodel.FunctionViewModel
import com.valtaza.base.BaseFragment
import com.valtaza.network.ResponWrap
import com.umeng.analytics.MobclickAgent
import permission.PermissionCallback
import permission.PermissionRequest
import permission.PermissionRationale

@Deprecated("废弃界面")
class FunctionFragment : BaseFragment() {
    /**
     * Internal type set by setupModules: 1 for raw types 1, 2, 6 and 9; 3 for 3; 2 for 0, 4 and 5;
     * 4 for 7; 5 for 8, 81 and 82. Any other raw type leaves it at its previous value, initially
     * 0. The module-list click handler reads it, so setupModules must run before that list can be
     * clicked.
     */
    private var userType = 0
    /**
     * Read once when the fragment is constructed, so this instance does not see later changes to
     * the cached login. When it is null, every flag check below evaluates to false.
     */
    private var loginBean: LoginBean? = PrefsCache.getLoginBean()
    private lateinit var viewModel: FunctionViewModel
    private lateinit var adapter: FunctionAdapter;
    private lateinit var mModuleAdapter: FunctionModuleAdapter;
    override fun getLayoutId(): Int {
        return R.layout.fragment_function
    }

    /**
     * Left empty; all setup happens in onViewCreated.
     */
    override fun onFirstVisible() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Created before setupViews, because the click listeners set up there call into it, and
        // before observeViewModel, which subscribes to its events.
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[FunctionViewModel::class.java]

        // 初始化视图组件和数据
        setupViews()
        // Observers use viewLifecycleOwner, so they stop when the view is destroyed even if the
        // fragment itself lives on.
        observeViewModel()
    }

    /**
     * 由单个module的权限决定是否运行扫描二维码
     */
    private fun updateScanVisibility() {
        //按单个权限来控制
        val userInfo = loginBean?.user_info
        // Shows the scan entry when the user holds at least one of the paper, bottom or prize
        // operate flags. Otherwise, or when there is no login data, the entry is hidden.
        // setupViews calls this only for raw types 0, 4, 5, 81 and 82 when the province flag is
        // not 1.
        if (loginBean != null) {
            if (userInfo?.operate_paper == 1
                || userInfo?.operate_bottom == 1
                || userInfo?.operate_prize == 1) {
                requireView().findViewById<ConstraintLayout>(R.id.cons_main_features_scan).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.img_main_function_scan).setBackgroundResource(R.mipmap.i_main_function_scan1)
            } else {
                requireView().findViewById<ConstraintLayout>(R.id.cons_main_features_scan).visibility = View.GONE
            }
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.cons_main_features_scan).visibility = View.GONE
        }
    }

    /**
     * 添加权限访问模块
     */
    private fun setupModules(uType: Int) {
        // Module titles and their contents come from paired string arrays. The loop indexes mArr2
        // with mArr's indices, so each content array must be at least as long as its title array.
        // Both arrays stay empty for raw types no branch lists, which produces no modules.
        var mArr: Array<String> = emptyArray()
        var mArr2: Array<String> = emptyArray()
        // 流转或提奖权限时所有模块共用的内容下标
        var contentIndex = 0

        val mList =  ArrayList<FunctionModuleBean>()
        val tList = ArrayList<FunctionModuleBean>()
        // Each branch sets the header background, picks the title and content arrays, and fixes
        // the internal userType that the loop and both lists use.
        when(uType) {
            1, 2, 6, 9 -> {
                requireView().findViewById<ConstraintLayout>(R.id.cons_main_features_top_layout).setBackgroundResource(R.mipmap.i_main_top_back)
                mArr = resources.getStringArray(R.array.distributor_module)
                mArr2 = resources.getStringArray(R.array.distributor_module_content)
                userType = 1
            }
            3 -> {
                requireView().findViewById<ConstraintLayout>(R.id.cons_main_features_top_layout).setBackgroundResource(R.mipmap.i_main_title3_back)
                mArr = resources.getStringArray(R.array.courier_module)
                mArr2 = resources.getStringArray(R.array.courier_module_content)
                userType = 3
            }
            4, 5, 0 -> {
                if (uType == 4) {
                    requireView().findViewById<ConstraintLayout>(R.id.cons_main_features_top_layout).setBackgroundResource(R.mipmap.i_main_title_back_gray)
                } else {
                    requireView().findViewById<ConstraintLayout>(R.id.cons_main_features_top_layout).setBackgroundResource(R.mipmap.i_main_top_blue_back)
                }
                // For raw types 0, 4 and 5, the province flag takes priority over the paper flag.
                // When neither is set, the authority arrays are used and a single shared content
                // entry is chosen for every module.
                if (loginBean?.user_info?.operate_province == 1) {
                    mArr = resources.getStringArray(R.array.pro_other_module)
                    mArr2 = resources.getStringArray(R.array.pro_other_module_list)
                } else {
                    if (loginBean?.user_info?.operate_paper == 1) {
                        mArr = resources.getStringArray(R.array.agent_module)
                        mArr2 = resources.getStringArray(R.array.agent_module_content)
                    }else{
                        mArr = resources.getStringArray(R.array.agent_module_authority)
                        mArr2 = resources.getStringArray(R.array.agent_module_authority_content)
                        // Example: with operate_transfer 1, contentIndex becomes 1, so every
                        // module title is paired with the second content entry. With only
                        // operate_prize 1, it stays 0 and the first entry is used.
                        if (loginBean?.user_info?.operate_transfer == 1){
                            contentIndex = 1
                        }else if (loginBean?.user_info?.operate_prize == 1){
                            contentIndex = 0
                        }
                    }

                }
                userType = 2

            }
            7 -> {
                requireView().findViewById<ConstraintLayout>(R.id.cons_main_features_top_layout).setBackgroundResource(R.mipmap.i_main_top_blue_back)
                if (loginBean?.user_info?.operate_province == 1) {
                    mArr = resources.getStringArray(R.array.pro_other_office_module)
                    mArr2 = resources.getStringArray(R.array.pro_other_office_module_list)
                }else{
                    mArr = resources.getStringArray(R.array.office_director_module_list)
                    mArr2 = resources.getStringArray(R.array.office_director_content)
                }
                userType = 4
            }
            // Raw types 8, 81 and 82 load arrays only with the province flag. Without it both
            // arrays stay empty, and setupModuleList later decides whether to show a blank
            // placeholder.
            8, 81, 82 -> {
                requireView().findViewById<ConstraintLayout>(R.id.cons_main_features_top_layout).setBackgroundResource(R.mipmap.i_main_top_blue_back)
                if (loginBean?.user_info?.operate_province == 1){
                    mArr = resources.getStringArray(R.array.pro_other_office_module)
                    mArr2 = resources.getStringArray(R.array.pro_other_office_module_list)
                }
                userType = 5
            }

        }

        //筛选module
        for (i in mArr.indices) {
                // Switches on the internal userType just assigned above, not on the raw uType.
                when (userType) {
                    // Type 2 adds every module with its own content when the province or paper
                    // flag is set. Otherwise each module gets the shared contentIndex entry. With
                    // neither the transfer nor the prize flag, nothing is added and the list stays
                    // empty.
                    2 -> {
                        if (loginBean?.user_info?.operate_province==1){
                            mList.add(FunctionModuleBean(mArr[i], mArr2[i]))
                        }else{
                            if (loginBean?.user_info?.operate_paper == 1) {

                                mList.add(FunctionModuleBean(mArr[i], mArr2[i]))
                            }else {
                                if (loginBean?.user_info?.operate_transfer == 1 ){
                                    mList.add(FunctionModuleBean(mArr[i], mArr2[contentIndex]))
                                }else if (loginBean?.user_info?.operate_prize == 1){
                                    mList.add(FunctionModuleBean(mArr[i], mArr2[contentIndex]))
                                }
                            }
                        }
                    }
                    1, 3, 4 -> {
                       mList.add(FunctionModuleBean(mArr[i], mArr2[i]))
                    }
                    // Type 5 keeps modules only with the province flag, which matches the branch
                    // above that loads its arrays only in that case.
                    5 -> {
                        if (loginBean?.user_info?.operate_province==1){
                            mList.add(FunctionModuleBean(mArr[i], mArr2[i]))
                        }
                    }
                }
        }


        // Both lists are built after the loop, so they use the final userType.
        setupFunctionList(userType)
        setupModuleList(mList)
    }

    /**
     * 设置主界面底层功能模块
     */
    private fun setupFunctionList(userType: Int) {
        // The grid uses 4 columns only when the province flag is exactly 0 and the stored raw type
        // is 7. Every other case gets 5 columns, including missing login data or a missing flag.
        adapter = FunctionAdapter(userType)
        //是否为省代用户
        if (loginBean?.user_info?.operate_province == 0) {
            if (PrefsCache.getUserType() ==  7) {
                requireView().findViewById<RecyclerView>(R.id.rv_function_list_module).layoutManager = GridLayoutManager(context, 4)
            }else {
                requireView().findViewById<RecyclerView>(R.id.rv_function_list_module).layoutManager = GridLayoutManager(context, 5)
            }
        }else{
            requireView().findViewById<RecyclerView>(R.id.rv_function_list_module).layoutManager = GridLayoutManager(context, 5)
        }

        requireView().findViewById<RecyclerView>(R.id.rv_function_list_module).adapter = adapter
        // When the fragment has no context, setList receives null.
        adapter.setList(context?.let { SecondBeanUtils().getFunction1(it, userType) })
        // The listener receives this userType and a reference to the fragment, so it can reach the
        // fragment's private view model and startTargetActivity.
        adapter.setOnItemChildClickListener(FunctionItemClickListener(userType, this))
    }

    /**
     * Routes function-grid clicks by the item's moduleId and the internal userType. Any
     * combination without a special case falls through to startTargetActivity, which opens the
     * class stored in the item's pair.
     */
    private class FunctionItemClickListener(
        private val userType: Int,
        private val fragment: FunctionFragment
    ) : DebounceItemClickListener() {
        override fun onDebouncedItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            // The cast assumes the adapter holds FunctionBean items; any other item type throws
            // ClassCastException.
            val dataBean = adapter.data[position] as FunctionBean
            when(dataBean.moduleId) {
                1 -> {

                    if (userType == 1) {
                        // The result comes back through navigationEvent, which observeViewModel
                        // turns into an activity start.
                        fragment.viewModel.loadStoreAction()
                    }else if (userType == 3) {
                        fragment.context?.let { OrderListActivity.start(it, 0, 1) }
                    }else {
                        fragment.startTargetActivity(dataBean)
                    }
                }
                2 -> {
                    if (userType == 1) {
                        fragment.viewModel.loadStoreAction(1)
                    }else if (userType == 3) {
                        // The result arrives through storeDetailEvent: code "1" opens the store
                        // info screen and code "0" shows the no-shop dialog.
                        fragment.viewModel.loadStoreDetail()
                    }else {
                        fragment.startTargetActivity(dataBean)
                    }
                }
                3 -> {
                    fragment.startTargetActivity(dataBean)
                }
                4 -> {
                    fragment.startTargetActivity(dataBean)
                }
                5 -> {
                    if (userType == 1) {
                        fragment.context?.let { OrderListActivity.start(it) }
                    }else{
                        fragment.startTargetActivity(dataBean)
                    }
                }
                // Module 6 swaps the order-list calls of module 1. Type 1 opens the order list
                // with arguments 0 and 1, and type 3 opens it with the default arguments.
                6 -> {
                    if (userType == 1) {
                        fragment.context?.let { OrderListActivity.start(it, 0, 1) }
                    }else if (userType == 3){
                        fragment.context?.let { OrderListActivity.start(it) }
                    }else {
                        fragment.startTargetActivity(dataBean)
                    }
                }
                else -> {
                    // 其它
                    fragment.startTargetActivity(dataBean)
                }
            }
        }
    }

    /**
     * 显示Module从item
     */
    private fun setupModuleList(mList: ArrayList<FunctionModuleBean>) {
        //是否为省代用户
        if (loginBean?.user_info?.operate_province == 0) {
            // Runs only when the province flag is exactly 0. Raw type 8 always gets a blank
            // placeholder item and a hidden list, while other types get the placeholder only when
            // the list is empty. INVISIBLE keeps the list's layout space. For any other flag
            // value, the list's visibility is left as it was.
            if (PrefsCache.getUserType() ==  8) {
                mList.add(FunctionModuleBean("", ""))
                requireView().findViewById<RecyclerView>(R.id.rw_function_module).visibility = View.INVISIBLE 
            }else{
                if (mList.size == 0){
                    mList.add(FunctionModuleBean("", ""))
                    requireView().findViewById<RecyclerView>(R.id.rw_function_module).visibility = View.INVISIBLE
                }else{
                    requireView().findViewById<RecyclerView>(R.id.rw_function_module).visibility = View.VISIBLE
                }
            }
        }

        mModuleAdapter = FunctionModuleAdapter()
        requireView().findViewById<RecyclerView>(R.id.rw_function_module).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rw_function_module).adapter = mModuleAdapter
        mModuleAdapter.setList(mList)
        mModuleAdapter.setOnItemChildClickListener(object :DebounceItemClickListener(){
            override fun onDebouncedItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // Passes the row index and the fragment's internal userType, not the raw stored
                // type.
                context?.let { FunctionSecondActivity.start(it, userType, position) }
            }

        })
    }

    /**
     * 观察 ViewModel 的 LiveData 数据变化
     */
    private fun observeViewModel() {
        // Each event pairs a target activity class with optional extras; a null event is skipped.
        viewModel.navigationEvent.observe(viewLifecycleOwner) { details ->

            if (details == null){return@observe}

            LogUtils.d("initObservable: startInfo")
            val intent = Intent(
                context,
                details.first.java
            ).apply { details.second?.let {
                    putExtras(it)
                }
            }
            startActivity(intent)
        }

        viewModel.storeDetailEvent.observe(viewLifecycleOwner) { wrap ->
            wrap ?: return@observe
            // Code "1" opens StoreInfoActivity with type 2 and, when data is present, the store
            // id; without data, store_id is not put in the extras. Code "0" shows the no-shop
            // dialog, and any other code is ignored.
            if (wrap.code == "1"){
                val intent = Intent(context, StoreInfoActivity::class.java)
                val bundle = Bundle()
                bundle.putInt("type", 2)
                wrap.data?.let {
                    bundle.putInt("store_id", it.id)
                }
                intent.putExtras(bundle)
                startActivity(intent)
            }else if (wrap.code == "0"){
                showNoShopDialog()
            }
        }

    }

    /**
     * 设置视图
     */
    private fun setupViews() {
        // Raw stored type. setupModules runs first so that userType and both lists exist before
        // the header is styled and its clicks are wired.
        val mUserType = PrefsCache.getUserType()
        setupModules(mUserType)

        // Header styling by raw type: 1, 2, 6 and 9 show the news icon and the scan entry; 3 uses
        // alternate icons; the last group hides the news icon. Raw types outside these groups
        // leave the header views as the layout defines them.
        if (mUserType == 1
            ||
            mUserType == 2 || mUserType == 6 || mUserType == 9) {
            requireView().findViewById<ImageView>(R.id.img_mall_features_left).setBackgroundResource(R.mipmap.i_main_left_back)
            requireView().findViewById<ImageView>(R.id.img_home_code_news).visibility = View.VISIBLE //消息
            requireView().findViewById<ImageView>(R.id.img_home_code_news).setBackgroundResource(R.mipmap.i_main_news)
            requireView().findViewById<ConstraintLayout>(R.id.cons_main_features_scan).visibility = View.VISIBLE //扫描
            requireView().findViewById<ImageView>(R.id.img_main_function_scan).setBackgroundResource(R.mipmap.i_main_function_scan1)
        }else if (mUserType == 3) {
            requireView().findViewById<ImageView>(R.id.img_mall_features_left).setBackgroundResource(
                R.mipmap.i_main_left_back1
            )
            requireView().findViewById<ImageView>(R.id.img_home_code_news).visibility = View.VISIBLE //消息
            requireView().findViewById<ImageView>(R.id.img_home_code_news).setBackgroundResource(R.mipmap.i_main_news1)
            requireView().findViewById<ConstraintLayout>(R.id.cons_main_features_scan).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.img_main_function_scan).setBackgroundResource(R.mipmap.i_main_function_scan)
        }else if (mUserType == 0 || mUserType == 4 || mUserType == 5 || mUserType == 7 || mUserType == 8
            || mUserType == 81 || mUserType == 82) {
            requireView().findViewById<ImageView>(R.id.img_mall_features_left).setBackgroundResource(R.mipmap.i_main_left_back)
            requireView().findViewById<ImageView>(R.id.img_home_code_news).visibility = View.GONE //消息
            // Raw types 7 and 8 always hide the scan entry. The others in this group hide it when
            // the province flag is set and otherwise defer to updateScanVisibility.
            if (mUserType == 7 || mUserType == 8){
                requireView().findViewById<ConstraintLayout>(R.id.cons_main_features_scan).visibility = View.GONE
            }else{
                if (loginBean?.user_info?.operate_province== 1){
                    requireView().findViewById<ConstraintLayout>(R.id.cons_main_features_scan).visibility = View.GONE
                }else {
                    updateScanVisibility()
                }
            }
        }


        requireView().findViewById<ConstraintLayout>(R.id.cons_mall_features_left).onRxClick{
            startActivity(AppUtils2.buildCustomerCenterIntent())
        }
        requireView().findViewById<ConstraintLayout>(R.id.cons_main_features_scan).onRxClick{ //扫码
            // The scanner opens only from the permission callback after the camera permission is
            // granted.
            requestCameraPermission()
        }

        requireView().findViewById<ConstraintLayout>(R.id.cons_features_code).onRxClick{
            context?.let { WriteOffActivity.start(it) }
            // Records the analytics event main_agent_code through MobclickAgent each time the
            // write-off screen is opened from here.
            MobclickAgent.onEvent(activity, "main_agent_code")
        }

    }

    //使用权限申请框架
    fun requestCameraPermission() {
        // Asks for the camera permission with request code 1024, showing rationale text from
        // string resources, and with automatic opening of the app details screen enabled.
        PermissionRequest.create()
            .requestCode(1024)
            .permissions(Manifest.permission.CAMERA)
            .setAutoOpenAppDetails(true)
            .alertInfo(
                PermissionRationale(

                    StringUtils.getString(R.string.tip_permission_camera_gj),
                    StringUtils.getString(R.string.can_use_camera)
                )
            )
            .callback(object : PermissionCallback() {
                // Denied with "don't ask again": the override only logs and then returns the base
                // class's result.
                override fun onDismissAsk(
                    requestCode: Int,
                    permissions: List<String>,
                    firstDismissAsk: Boolean
                ): Boolean {
                    LogUtils.d("oushuhua", "权限被拒绝并禁止再次询问")

                    return super.onDismissAsk(requestCode, permissions, firstDismissAsk)
                }

                override fun onPermissionsAccess(requestCode: Int) {
                    super.onPermissionsAccess(requestCode)
                    LogUtils.d("oushuhua", "权限已通过")
                    // Only the grant path opens the scanner, with argument 0. It is skipped when
                    // the fragment has no context.
                    context?.let {
                        EnvelopeScanActivity.launchForEnvelope(
                            it, 0
                        )
                    }
                }

                // A plain denial only logs.
                override fun onPermissionsDismiss(requestCode: Int, permissions: List<String?>) {
                    super.onPermissionsDismiss(requestCode, permissions)
                    LogUtils.d("oushuhua", "权限被拒绝")
                }

                override fun openAppDetails() {
                    super.openAppDetails()
                    LogUtils.d("oushuhua", "弹出默认的权限详情设置提示弹出框")
                }
            })
            .request()
    }

    /**
     * Does nothing when the bean or its pair is null.
     */
    private fun startTargetActivity(dataBean: FunctionBean?) {
        val pair = dataBean?.pair
        pair?.let {
            if (it.first.java.isInstance(Any::class)) {
               ToastUtils.showLong("请填写跳转对象类")
            }else{
               // Extras from the pair's second element are attached only when that element is
               // non-null.
               val intent = Intent(context, it.first.java).apply {
                   pair.second?.let {
                       putExtras(it)
                   }
               }
                startActivity(intent)
            }
        }

    }

    private fun showNoShopDialog() {
        val dialog = NoShopDisDialog()
        // No dialog is shown when fragmentManager is null.
        fragmentManager?.let { dialog.showSafely(it, "show_no_shop") }
    }
}
