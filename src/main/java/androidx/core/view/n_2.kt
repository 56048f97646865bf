package androidx.core.view

import androidx.activity.ComponentActivity
import androidx.activity.enableEdgeToEdge

/**
 * Lays the activity's window out edge to edge, with transparent system bars ([kind] names the
 * API family it stands for).
 */
open class n_2(private val activity: ComponentActivity, private val kind: Int) {
    open fun p() {
        activity.enableEdgeToEdge()
    }
}
