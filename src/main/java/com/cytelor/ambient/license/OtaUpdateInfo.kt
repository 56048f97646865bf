package com.cytelor.ambient.license

/**
 * OTA更新信息
 */
data class OtaUpdateInfo(
    val latestVersion: String,  // 最新版本号
    val downloadUrl: String,    // 下载链接
    val updateMessage: String,  // 更新信息
    val forceUpdate: Boolean,   // 是否强制更新
    val hasUpdate: Boolean = false  // 是否有更新
)
