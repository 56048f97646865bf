/*
 * Coroutine exception handler installed in the capture service's context. It logs every uncaught
 * coroutine failure. Only a SecurityException seen while ambient mode is on and projection has not
 * been stopped leads it to re-enable capture and ask the service to bring hybrid capture back.
 */
package app.capture3;

import android.util.Log;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlinx.coroutines.CoroutineExceptionHandler;

import com.cytelor.ambient.service.ScreenCaptureService;

import kotlin.coroutines.CoroutineContext;

/**
 * Coroutine error handler — logs failures and restarts hybrid capture after a SecurityException.
 */
public final class ScreenCaptureExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {

    public final ScreenCaptureService service;

    public ScreenCaptureExceptionHandler(ScreenCaptureService service) {
        // It registers under the standard CoroutineExceptionHandler key, which is how the
        // coroutine machinery finds it in a context.
        super(CoroutineExceptionHandler.Key);
        this.service = service;
    }

    @Override
    public final void handleException(CoroutineContext context, Throwable exception) {
        // Every exception is logged with its stack trace, whatever its type, before the restart
        // check.
        Log.e("ScreenCaptureService", "Coroutine error: " + exception.getMessage(), exception);
        // All three conditions must hold. Any other exception type, ambient mode being off, or a
        // stopped projection means the failure is only logged.
        if ((exception instanceof SecurityException) && ((Boolean) this.service.ambientState.getValue()).booleanValue() && !this.service.projectionStopped) {
            // Both flags are set before ensureHybridCapture runs, and "coroutine_security" is
            // passed as the reason tag.
            this.service.captureEnabled = true;
            this.service.restartPending = true;
            this.service.ensureHybridCapture("coroutine_security");
        }
    }
}
