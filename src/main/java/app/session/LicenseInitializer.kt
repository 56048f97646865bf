package app.session

import android.util.Log
import app.math.ArrangementAdapter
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
        ArrangementAdapter.reportError("LICENSE_INIT", e) } }
}
