package com.valtaza.agent.modules

import android.view.View

//我的待办数据

data class MyToDo (
    var title: String,
    var number: Int,
    var tag: Any? = null,
    var des: String? = null,
    var numberColor: Int? = null,
    var viewId: Int = View.NO_ID,
    val otherNumber: Int? = null
)
