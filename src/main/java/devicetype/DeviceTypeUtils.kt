package devicetype

import android.app.UiModeManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build

/**
 * The kinds of device the app tells apart. [XIAOYI] is the vendor TV: a TV on which the capture
 * code takes its vendor-TV branches (MediaProjection workaround, hold the last frame on Shizuku
 * null frames, USB card before Shizuku).
 */
enum class DeviceInfo {
    TV,
    XIAOYI,
    PHONE_OR_TABLET,
}

/** The same enum under the name some callers import. */
typealias DeviceType = DeviceInfo

/**
 * Which kind of device this is: the type chosen in settings ("tv", "xiaoyi", "phone"), or with
 * "auto" (the default) what the system reports (television UI mode or leanback feature; a TV
 * made by Xiaomi counts as the vendor TV).
 */
object DeviceTypeUtils {

    const val TYPE_AUTO = "auto"
    const val TYPE_TV = "tv"
    const val TYPE_XIAOYI = "xiaoyi"
    const val TYPE_PHONE = "phone"

    /** Stored in the preferences file of PreferencesManager. */
    private const val PREFS_NAME = "symi_config"
    private const val KEY_DEVICE_TYPE = "device_type"

    /** The type chosen in settings; "auto" when none was chosen. */
    @JvmStatic
    fun getSelectedType(context: Context): String =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getString(KEY_DEVICE_TYPE, TYPE_AUTO) ?: TYPE_AUTO

    @JvmStatic
    fun setSelectedType(context: Context, type: String) {
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit().putString(KEY_DEVICE_TYPE, type).commit()
    }

    @JvmStatic
    fun detect(context: Context): DeviceInfo = when (getSelectedType(context)) {
        TYPE_TV -> DeviceInfo.TV
        TYPE_XIAOYI -> DeviceInfo.XIAOYI
        TYPE_PHONE -> DeviceInfo.PHONE_OR_TABLET
        else -> when {
            !systemReportsTv(context) -> DeviceInfo.PHONE_OR_TABLET
            isXiaomiHardware() -> DeviceInfo.XIAOYI
            else -> DeviceInfo.TV
        }
    }

    /** Any TV, the vendor TV included. */
    @JvmStatic
    fun isTv(context: Context): Boolean = detect(context) != DeviceInfo.PHONE_OR_TABLET

    @JvmStatic
    fun isTvDevice(context: Context): Boolean = isTv(context)

    @JvmStatic
    fun isTelevision(context: Context): Boolean = isTv(context)

    /** The vendor device whose TVs need the vendor-TV branches; callers pair it with [isTv]. */
    @JvmStatic
    fun isXiaomiTv(context: Context): Boolean = detect(context) == DeviceInfo.XIAOYI

    @JvmStatic
    fun isXiaomiDevice(context: Context): Boolean = isXiaomiTv(context)

    private fun systemReportsTv(context: Context): Boolean {
        val uiMode = context.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
        if (uiMode?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION) return true
        val pm = context.packageManager
        return pm.hasSystemFeature(PackageManager.FEATURE_LEANBACK) ||
            @Suppress("DEPRECATION") pm.hasSystemFeature(PackageManager.FEATURE_TELEVISION)
    }

    private fun isXiaomiHardware(): Boolean =
        listOf(Build.MANUFACTURER, Build.BRAND).any {
            it.equals("xiaomi", ignoreCase = true) || it.equals("redmi", ignoreCase = true)
        }
}
