package com.valtaza.agent.modules

//统计周期参数
data class HomeParameter(var stat_period:String
)
