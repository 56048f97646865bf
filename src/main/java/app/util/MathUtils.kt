package app.util

import android.os.SystemClock
import java.io.File

object MathUtils {

    /**
     * An id that stays the same for one boot of the device and changes on the next: the kernel's
     * boot id, or, where it can't be read, the wall-clock minute the device booted.
     */
    @JvmStatic
    fun currentBootId(): String {
        try {
            val id = File("/proc/sys/kernel/random/boot_id").readText().trim()
            if (id.isNotEmpty()) return id
        } catch (_: Exception) {
        }
        val bootedAt = System.currentTimeMillis() - SystemClock.elapsedRealtime()
        return "boot-" + bootedAt / 60_000L
    }
}
