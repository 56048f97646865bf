/*
 * Runnable that turns one LED strip on or off at the user's request. It uses the open stream
 * connection when there is one, and otherwise a direct client call by device id. Any failure is
 * reported to the log with its message and is not rethrown.
 */
package app.capture3;

import com.cytelor.ambient.service.ScreenCaptureService;

import wled.WledClient;
import wled.WledSender;

public final class StripPowerTask implements Runnable {

    public final WledSender stream;

    public final boolean on;

    /**
     * This id is used only when no stream is given.
     */
    public final String deviceId;

    public StripPowerTask(WledSender wledSender, boolean on, String deviceId) {
        this.stream = wledSender;
        this.on = on;
        this.deviceId = deviceId;
    }

    @Override
    public final void run() {
        WledSender wledSender = this.stream;
        boolean on = this.on;
        String str = this.deviceId;
        boolean blocked = ScreenCaptureService.captureBlocked;
        try {
            // The stream takes precedence. If it is non-null the device id is ignored, even when
            // the id is also set.
            if (wledSender != null) {
                wledSender.applyUserPower(on);
            } else if (str != null && !str.isBlank()) {
                WledClient.setPower(str, on);
            }
        } catch (Exception e) {
            // Only the exception message is reported, together with the service tag, so the stack
            // trace is not kept.
            androidx.compose.foundation.text.input.internal.r_2.v("applyUserStripPower: ", e.getMessage(),
                    "ScreenCaptureService");
        }
    }
}
