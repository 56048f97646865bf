/*
 * Lists the supported shell-permission provider packages, Stellar ahead of Shizuku, and asks the
 * package manager which of them are installed.
 */
package com.cytelor.ambient.shizuku

import android.content.Context

/**
 * 支持的 shell 权限提供者；按优先级排列。
 */
object ShizukuPackages {
    const val SHIZUKU = "moe.shizuku.privileged.api"
    const val STELLAR = "roro.stellar.manager"

    val ALL: List<String> = listOf(STELLAR, SHIZUKU)

    /** 按 [ALL] 顺序返回首个已安装的提供者；均未安装时返回 null。 */
    fun installed(context: Context): String? = ALL.firstOrNull { isInstalled(context, it) }

    /** 所有已安装的提供者，按优先级排序。 */
    fun installedAll(context: Context): List<String> = ALL.filter { isInstalled(context, it) }

    /**
     * Any exception from getPackageInfo, including package-not-found, counts as not installed.
     */
    fun isInstalled(context: Context, pkg: String): Boolean = runCatching {
        context.packageManager.getPackageInfo(pkg, 0)
        true
    }.getOrDefault(false)
}
