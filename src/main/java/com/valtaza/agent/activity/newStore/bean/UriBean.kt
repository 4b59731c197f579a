package com.valtaza.agent.activity.newStore.bean

import android.net.Uri

/**
 * 图片Bean
 * localUri：本地路径
 * remotelyUri：远程路径
 */
data class UriBean(var localUri: Uri?, var remotelyUri: String?)
