package util

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.util.Log
import com.cytelor.ambient.guard.AppGuardService
import com.cytelor.ambient.guard.GuardAlarmReceiver

/**
 * The guard's alarms: the GUARD_TICK that reaches AppGuardService.onStartCommand, and the
 * GUARD_TICK broadcast that GuardAlarmReceiver re-arms after each tick.
 */
object CloseableUtils {
    private const val ACTION_GUARD_TICK = "com.cytelor.ambient.action.GUARD_TICK"
    private const val GUARD_INTERVAL_MS = 60_000L

    /** The GUARD_TICK service intent of AppGuardService's alarm (also what cancels it). */
    @JvmStatic
    fun guardPendingIntent(context: Context): PendingIntent = PendingIntent.getService(
        context,
        57002,
        Intent(context, AppGuardService::class.java).setAction(ACTION_GUARD_TICK),
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )

    /**
     * Arms the next GUARD_TICK broadcast to GuardAlarmReceiver, 60 s ahead, even while idle. Where
     * exact alarms are refused it falls back to an inexact one; it never throws.
     */
    @JvmStatic
    fun rescheduleGuard(context: Context) {
        try {
            val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val pi = PendingIntent.getBroadcast(
                context,
                57003,
                Intent(context, GuardAlarmReceiver::class.java).setAction(ACTION_GUARD_TICK),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            val at = System.currentTimeMillis() + GUARD_INTERVAL_MS
            try {
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, pi)
            } catch (e: SecurityException) {
                am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, pi)
            }
        } catch (e: Throwable) {
            Log.w("GuardAlarm", "rescheduleGuard failed: ${e.message}")
        }
    }
}
