/*
 * Callback that receives the Shizuku capture service binder, which may be null. When that service
 * reports itself available, it starts image-reader capture on the capture service's scope using
 * the frame rate, size limit and quality captured at construction. Otherwise it only logs a
 * warning. It returns Unit in every case.
 */
package app.capture3;

import android.util.Log;

import app.coroutines.CoroutineBuilders;

import com.cytelor.ambient.service.ScreenCaptureService;
import com.cytelor.ambient.shizuku.IShizukuCaptureService;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ShizukuAvailabilityCallback implements Function1 {

    /**
     * Frame rate, maximum dimension and quality are fixed when the callback is created and passed
     * unchanged to ImageReaderCapturer.
     */
    public final int targetFps;

    public final int maxDim;

    public final int quality;

    public final ScreenCaptureService service;

    @Override
    public final Object invoke(Object obj) {
        ScreenCaptureService screenCaptureService = this.service;
        int fps = this.targetFps;
        int dim = this.maxDim;
        int q = this.quality;
        // The argument is cast without a type check, so any non-null value that is not an
        // IShizukuCaptureService throws ClassCastException here.
        IShizukuCaptureService iShizukuCaptureService = (IShizukuCaptureService) obj;
        boolean blocked = ScreenCaptureService.captureBlocked;
        boolean available;
        try {
            // A null binder short-circuits to unavailable without calling isAvailable.
            available = iShizukuCaptureService != null && iShizukuCaptureService.isAvailable();
        } catch (android.os.RemoteException e) {
            available = false; // a dead binder counts as unavailable
        }
        // When the service is unavailable no capture starts and nothing is retried here. The
        // caller only sees the warning in the log.
        if (!available) {
            Log.w("ScreenCaptureService", "Video fallback: Shizuku service unavailable");
            return Unit.INSTANCE;
        }
        // Capture starts asynchronously on the service scope, so invoke returns before any frame
        // is read.
        CoroutineBuilders.launch(screenCaptureService.serviceScope, null, new ImageReaderCapturer(screenCaptureService, fps, dim, q, null), 3);
        return Unit.INSTANCE;
    }

    public ShizukuAvailabilityCallback(ScreenCaptureService service, int targetFps, int maxDim, int quality) {
        this.service = service;
        this.targetFps = targetFps;
        this.maxDim = maxDim;
        this.quality = quality;
    }
}
