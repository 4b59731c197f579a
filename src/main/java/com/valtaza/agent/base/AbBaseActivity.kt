package com.valtaza.agent.base

import android.app.Activity
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import com.valtaza.agent.BaseExtendActivity

import java.lang.reflect.ParameterizedType

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class AbBaseActivity<VM : ViewModel> : BaseExtendActivity() {
    // Subclasses read it as viewModel; getViewModel() below keeps the JVM name getViewModel.
    @get:JvmName("viewModelOrNull") @set:JvmName("viewModelOrNull")
    var viewModel: VM?= null

     val viewCache = mutableMapOf<Int, View>()
    private var splashShowing: Boolean = true

    open fun <T : ViewModel> newViewModel(activity: Activity, cls: Class<T>): T{
        return ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(cls)
    }

    fun getViewModel(): VM? {
        return viewModel
    }

    abstract fun getLayoutId(): Int

    fun initViewModel(savedInstanceState: Bundle?) {
        viewModel = provideViewModel()
        if (viewModel == null) {
            // 取父类的泛型参数作为 ViewModel 类型
            var type = javaClass.genericSuperclass
            while (type != null && !(type is ParameterizedType && type.rawType == AbBaseActivity::class.java)) {
                type = ((if (type is ParameterizedType) type.rawType else type) as? Class<*>)?.genericSuperclass
            }
            // The superclasses are walked up to the type argument given to AbBaseActivity.
            // NewInstanceFactory needs a no-argument constructor.
            viewModel = newViewModel(this, if (type is ParameterizedType) type.actualTypeArguments[0] as Class<VM> else ViewModel::class.java as Class<VM>)
        }
    }

    open fun initView2(){}

    /** Runs after initView2 and before loadData2. */
    open fun initData(){}

    open fun preInit(){}

    /** Registers the observers of the view model's data; runs after initData, before loadData2. */
    open fun initViewObservable(){}

    open fun provideViewModel(): VM? {
        return null
    }

    open fun loadData2(){}

    fun isSplashShowing(): Boolean {
        return splashShowing
    }

    fun setSplashShowing(showing: Boolean) {
        splashShowing = showing
    }
    /**
     * The view model is created after the layout is set and before initView2, initData,
     * initViewObservable and loadData2, so all four can use getViewModel.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        preInit()
        setContentView(getLayoutId())
        initViewModel(savedInstanceState)
        initView2()
        initData()
        initViewObservable()
        loadData2()
        lifecycleScope.launch {
            // The splash flag turns false 2000 ms after creation. If the activity is destroyed
            // first, the delay is cancelled and the flag stays true.
            repeatOnLifecycle(Lifecycle.State.CREATED){
                delay(2000L)
                setSplashShowing(false)
            }
        }
    }

}
