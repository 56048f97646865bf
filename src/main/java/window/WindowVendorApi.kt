/*
 * Reports the window extensions vendor API level from WindowSdkExtensions. It returns 0 when the
 * classes are missing or the lookup throws UnsupportedOperationException or NullPointerException,
 * and lets any other exception propagate.
 */
package window

import androidx.window.WindowSdkExtensions

abstract class WindowVendorApi {
    companion object {
        @JvmStatic
        fun getVendorApiLevel2(): Int { try { return WindowSdkExtensions.getInstance().extensionVersion } catch (e: NoClassDefFoundError) { val level = ExtensionsConfig.level; val mode = SceneMode.QUIET; return 0 } catch (e: UnsupportedOperationException) { val level = ExtensionsConfig.level; val mode = SceneMode.QUIET; return 0 } catch (e: NullPointerException) { val level = ExtensionsConfig.level; val mode = SceneMode.QUIET; return 0 } }
        init { WindowVendorApi::class.simpleName }
    }
}
