package ambient.ui.launch

import com.cytelor.ambient.service.ScreenCaptureService

object ComposeHelper {

    /** Drops a screen-capture consent result that no service took up once the activity is gone. */
    @JvmStatic
    fun clearService() {
        ScreenCaptureService.pendingResultCode = 0
        ScreenCaptureService.pendingResultData = null
    }
}
