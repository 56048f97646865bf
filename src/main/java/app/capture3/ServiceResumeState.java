/*
 * Holds the saved state of a suspended ScreenCaptureService.resumeService call. On resume it
 * stores the incoming value and passes itself back into resumeService, which can continue from the
 * fields kept here.
 */
package app.capture3;

import com.cytelor.ambient.service.ScreenCaptureService;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ServiceResumeState extends ContinuationImpl {
    public long lastMillis;
    public Object result;
    public final ScreenCaptureService service;
    public int stateBits;
    public int I$0;
    public int I$1;
    public int I$2;
    public long startMillis;

    public ServiceResumeState(ScreenCaptureService screenCaptureService, Continuation continuation) {
        super(continuation);
        this.service = screenCaptureService;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Marks the frame through the sign bit of stateBits, leaving the lower bits intact, before
        // handing it back.
        this.stateBits |= Integer.MIN_VALUE;
        return ScreenCaptureService.resumeService(this.service, this);
    }
}
