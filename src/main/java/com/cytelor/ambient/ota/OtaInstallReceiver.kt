/*
 * Receives the status broadcast of a PackageInstaller session install and acts on it. When the
 * system needs the user to confirm, it starts the confirmation activity that came with the
 * broadcast. Success and every other status are only logged.
 */
package com.cytelor.ambient.ota

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.util.Log

/**
 * 在线升级的安装结果回收端（PackageInstaller.Session）。
 *
 * STATUS_PENDING_USER_ACTION = 需用户确认，拉起系统确认界面；成功/失败只记录日志。
 */
class OtaInstallReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // A broadcast without EXTRA_STATUS reads as STATUS_FAILURE, so it lands in the failure
        // branch with whatever message came along, or an empty one.
        val status = intent.getIntExtra(
            PackageInstaller.EXTRA_STATUS,
            PackageInstaller.STATUS_FAILURE,
        )
        val msg = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE).orEmpty()
        when (status) {
            PackageInstaller.STATUS_PENDING_USER_ACTION -> {
                val confirm = intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
                if (confirm != null) {
                    // The activity is started from a receiver context rather than an activity, so
                    // Android requires FLAG_ACTIVITY_NEW_TASK. If no confirm intent came with the
                    // status, nothing is started and nothing is logged.
                    confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    try {
                        context.startActivity(confirm)
                    } catch (e: Exception) {
                        Log.e(TAG, "OTA user confirm failed", e)
                    }
                }
            }
            PackageInstaller.STATUS_SUCCESS ->
                Log.i(TAG, "OTA session install success")
            else ->
                Log.e(TAG, "OTA session install failed: status=$status msg=$msg")
        }
    }

    companion object {
        private const val TAG = "OtaInstallReceiver"
    }
}
