package app.dispatch

import androidx.activity.ComponentActivity

/** An action on the activity; kind 6 (back on the home screen) closes it. */
class ActivityAction(val activity: ComponentActivity, val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            6 -> activity.finish()
        }
    }
}
