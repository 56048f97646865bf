package hover

import android.os.Build

/** Whether the system takes stylus handwriting in text fields (Android 14 and later). */
object CardDefaults {
    @JvmField
    val stylusSupported: Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
}
