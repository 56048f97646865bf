package app.session

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import app.capture3.CaptureBinder
import com.cytelor.ambient.MainActivity

/** Hands the bound capture service to the activity, whose Compose UI observes it. */
class SessionServiceConnection(private val activity: MainActivity) : ServiceConnection {

    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        activity.captureService = (binder as? CaptureBinder)?.service
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        activity.captureService = null
    }
}
