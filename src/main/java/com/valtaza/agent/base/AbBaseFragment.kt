/*
 * Base fragment typed by its ViewModel. onViewCreated runs the hooks in this order: beforeInit,
 * view model setup, initView, initData, loadData. The view model comes from provideViewModel if
 * that returns one. Otherwise it is created through ViewModelProvider from the nearest generic
 * superclass's first type argument.
 */
package com.valtaza.agent.base

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.valtaza.base.BaseFragment

import java.lang.reflect.ParameterizedType

abstract class AbBaseFragment<VM : ViewModel> : BaseFragment() {
    // Subclasses read it as viewModel; getViewModel() below keeps the JVM name getViewModel.
    @get:JvmName("viewModelOrNull") @set:JvmName("viewModelOrNull")
    var viewModel: VM?= null
    /**
     * This is emptied by clearViewCache.
     */
    var viewCache = mutableMapOf<Int, View>()

    open fun initView(){

    }

    open fun beforeInit(){

    }

    /**
     * Return a non-null instance to skip the reflective lookup.
     */
    open fun provideViewModel(): VM?{
        return null
    }

    /** Runs after initView and before loadData. */
    open fun initData(){

    }

    open fun loadData(){

    }

    /**
     * The fragment argument is ignored. The provider is scoped to this fragment, and
     * NewInstanceFactory needs a public no-argument constructor.
     */
    open fun <T : ViewModel> newViewModel(fragment: Fragment, cls: Class<T>): T{
        return ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(cls)
    }

    private fun initViewModel(savedInstanceState: Bundle?) {
        this.viewModel = provideViewModel()
        if (this.viewModel == null) {
            // 取父类的泛型参数作为 ViewModel 类型
            var cls: Class<*>? = javaClass
            var type = cls?.genericSuperclass
            // Example: for Sub : HomeFragment() and HomeFragment : AbBaseFragment<HomeVM>(), Sub's
            // superclass type is plain, so the loop moves to HomeFragment and reads HomeVM. The
            // loop stops at the first parameterized superclass, whatever its raw type.
            while (type !is ParameterizedType && cls != null) {
                cls = cls.superclass
                type = cls?.genericSuperclass
            }

            // The nearest superclass with type arguments is read. Without any, a plain ViewModel is used.
            this.viewModel = newViewModel(this, if (type is ParameterizedType) type.actualTypeArguments[0] as Class<VM> else ViewModel::class.java as Class<VM>)
        }
    }


    fun getViewModel(): VM? {
        return viewModel
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // This runs before initViewModel, so getViewModel still returns null here.
        beforeInit()
        // This runs on every view creation. The fragment-scoped provider gives back the instance
        // it already stores.
        initViewModel(savedInstanceState)
        initView()
        initData()
        loadData()
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

}
