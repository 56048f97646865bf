/*
 * Binder handed back when a client binds to the capture service; it only carries the service
 * reference, so a bound client can reach the service through the public field.
 */
package app.capture3;

import android.os.Binder;

import com.cytelor.ambient.service.ScreenCaptureService;

public final class CaptureBinder extends Binder {

    public final ScreenCaptureService service;

    public CaptureBinder(ScreenCaptureService screenCaptureService) {
        this.service = screenCaptureService;
    }
}
