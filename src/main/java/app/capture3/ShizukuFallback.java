/*
 * Switches the capture service to Shizuku-based capture at a given width, height and frame rate.
 * It first stops and clears the active capturer, the frame sink, the screencap capturer and any
 * earlier Shizuku capturer, then sets the backend to SHIZUKU and enables fade and dark-color boost
 * on WledSender instances. Finally it builds, stores and starts a new ShizukuScreenCapturer wired
 * to FrameForwarder and CaptureCallback instances bound to the service. The body never suspends,
 * and any exception is only logged.
 */
package app.capture3;

import android.util.Log;

import com.cytelor.ambient.service.ScreenCaptureService;
import com.cytelor.ambient.shizuku.ShizukuScreenCapturer;

import java.util.ArrayList;
import java.util.Iterator;

import androidx.compose.foundation.text.input.internal.r_2;

import app.camera.FrameSource;
import app.camera.ProbeHandle;
import app.camera.ScreencapCapturer;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import wled.WledSender;

import kotlin.ResultKt;

public final class ShizukuFallback extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Width, height and frame rate are passed unchanged to the new capturer and copied by create
     * into each fresh instance.
     */
    public final int frameRate;
    public final int height;
    public final ScreenCaptureService service;
    public final int width;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return invoke((CoroutineScope) obj, (Continuation) obj2);
    }

    public ShizukuFallback(ScreenCaptureService service, int width, int height, int frameRate, Continuation continuation) {
        super(2, continuation);
        this.service = service;
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        String tag;
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        try {
            // Each source is nulled right after it is stopped, so if a later step throws, the
            // sources already stopped are no longer referenced.
            FrameSource frameSource = this.service.activeCapturer;
            if (frameSource != null) {
                frameSource.stop();
            }
            this.service.activeCapturer = null;
            ProbeHandle probeHandle = this.service.frameSink;
            if (probeHandle != null) {
                probeHandle.release();
            }
            this.service.frameSink = null;
            ScreencapCapturer screencapCapturer = this.service.screencapCapturer;
            if (screencapCapturer != null) {
                screencapCapturer.stop();
            }
            this.service.screencapCapturer = null;
            // captureActive stays false when the new capturer fails to start.
            this.service.captureActive = false;
            ShizukuScreenCapturer shizukuScreenCapturer = this.service.shizukuCapturer;
            if (shizukuScreenCapturer != null) {
                shizukuScreenCapturer.stop();
            }
            this.service.shizukuCapturer = null;
            // The backend is set before the start attempt, so it reads SHIZUKU even if starting
            // fails; only the log differs.
            this.service.captureBackend = CaptureMode.SHIZUKU;
            ScreenCaptureService screenCaptureService = this.service;
            ArrayList senders = screenCaptureService.senders;
            ArrayList wledSenders = new ArrayList();
            for (Object sender : senders) {
                if (sender instanceof WledSender) {
                    wledSenders.add(sender);
                }
            }
            Iterator it = wledSenders.iterator();
            while (it.hasNext()) {
                WledSender wledSender = (WledSender) it.next();
                // Fading is turned on here, the reverse of the projection-stop recovery in
                // ScreenCaptureTask2.
                wledSender.setFadeEnabled(true);
                wledSender.setBoostDarkColors(true);
            }
            ScreenCaptureService callbackTarget = this.service;
            // Frames go to a FrameForwarder and one CaptureCallback bound to the service. A second
            // CaptureCallback is registered for when capture becomes unavailable.
            ShizukuScreenCapturer capturer = new ShizukuScreenCapturer(this.width, this.height, this.frameRate, (kotlin.jvm.functions.Function3) new FrameForwarder(callbackTarget, 7), new CaptureCallback(callbackTarget, 1), 45L);
            capturer.setOnCaptureUnavailable(new CaptureCallback(this.service, 2));
            screenCaptureService.shizukuCapturer = capturer;
            // The capturer is stored before start is called and then read back, so the field holds
            // it even when start returns false.
            ShizukuScreenCapturer startedCapturer = this.service.shizukuCapturer;
            if (startedCapturer == null || !startedCapturer.start()) {
                tag = "ScreenCaptureService";
                Log.w(tag, "Video fallback: failed to start Shizuku capturer");
            } else {
                this.service.captureBackend = CaptureMode.SHIZUKU;
                if (this.service.captureBackend == CaptureMode.SHIZUKU) {
                    ScreenCaptureService.startLedTicker(this.service);
                }
                // On success fallbackStartedAt is always overwritten with the current time. The
                // projection-stop path, by contrast, keeps an existing nonzero value.
                this.service.fallbackStartedAt = System.currentTimeMillis();
                tag = "ScreenCaptureService";
                Log.i(tag, "Video fallback: Shizuku capture active (ledInterp=" + this.service.handlerReady + ")");
            }
        } catch (Exception e) {
            // Changes made before the exception stay in place; nothing is rolled back.
            r_2.v("Video fallback switch failed: ", e.getMessage(), "ScreenCaptureService");
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ShizukuFallback(this.service, this.width, this.height, this.frameRate, continuation);
    }

    public final Object invoke(CoroutineScope coroutineScope, Continuation continuation) {
        return ((ShizukuFallback) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
