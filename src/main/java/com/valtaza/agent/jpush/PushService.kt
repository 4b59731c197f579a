package com.valtaza.agent.jpush

import cn.jpush.android.service.JCommonService

/**
 * 推送服务
 */
class PushService : JCommonService()
