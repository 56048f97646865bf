package androidx.lifecycle.viewmodel.compose

import android.util.Log
import androidx.activity.result.ActivityResultCallback
import app.session.CaptureStartRunnable
import com.cytelor.ambient.MainActivity

/** Kind 3: MainActivity's CAMERA request for USB capture; a grant starts it. */
class c_2(private val owner: Any, private val kind: Int) : ActivityResultCallback<Boolean> {
    override fun onActivityResult(result: Boolean) {
        when (kind) {
            3 -> {
                val activity = owner as MainActivity
                if (result) {
                    activity.window.decorView.post(CaptureStartRunnable(activity, 2))
                } else {
                    Log.w("MainActivity", "CAMERA denied: USB capture not started")
                }
            }
        }
    }
}
