package app.session

import android.util.Log
import app.coroutine.ErrorReporter
import com.cytelor.ambient.MainActivity
import com.cytelor.ambient.license.LicenseManager

/**
 * Runs the license initialization for [MainActivity].
 */
class LicenseInitializer(private val activity: MainActivity) {
    // Initialize the license manager
    suspend fun run() { try { val lm = LicenseManager.getInstance(activity)
        // Failures are logged and reported but not rethrown, so the caller carries on.
        lm.initialize() } catch (e: Exception) { Log.e("MainActivity", "License initialization failed", e)
        ErrorReporter.reportError("LICENSE_INIT", e) } }

    companion object {
        /** MainActivity's entry: runs the initialization for [activity]. */
        suspend fun prepare(activity: MainActivity) = LicenseInitializer(activity).run()
    }
}
