/*
 * Bundles eleven one-shot service actions into one coroutine body, picked by index 0 through 10.
 * They cover starting Shizuku through root, several capture starts, recovery after the media
 * projection stops, releasing or stopping single capturers, and escalating a persistently failing
 * screencap backend to hybrid capture. create copies the index into a fresh instance, and invoke
 * runs that instance's invokeSuspend with Unit, so each launch builds a new object and executes
 * one branch. Each branch works directly on the shared fields of the ScreenCaptureService it holds
 * and returns Unit.
 */
package app.capture3;

import android.media.projection.MediaProjection;
import android.os.Build;
import android.util.Log;

import com.cytelor.ambient.SYMIApp;
import com.cytelor.ambient.service.ScreenCaptureService;
import com.cytelor.ambient.shizuku.ShizukuManager;
import com.cytelor.ambient.shizuku.ShizukuRootStarter;

import java.util.ArrayList;

import androidx.compose.foundation.text.input.internal.r_2;

import app.camera.FrameSource;
import app.camera.ProbeHandle;
import app.camera.ScreencapCapturer;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.Boxing;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import devicetype.DeviceTypeUtils;


import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import wled.WledSender;

import kotlin.ResultKt;

public final class ScreenCaptureTask2 extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Selects the action run by invokeSuspend. create keeps 0 through 9 and maps every other value
     * to 10, which is the branch invokeSuspend's default takes.
     */
    public final int index;
    public final ScreenCaptureService service;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Every branch performs the same cast and delegation, so here the index does not change
        // the outcome; it matters only in create and invokeSuspend.
        switch (index) {
            case 10:
                return invoke((CoroutineScope) obj, (Continuation<? super Unit>) (Continuation) obj2);
            case 9:
                return invoke((CoroutineScope) obj, (Continuation<? super Unit>) (Continuation) obj2);
            case 8:
                return invoke((CoroutineScope) obj, (Continuation<? super Unit>) (Continuation) obj2);
            case 7:
                return invoke((CoroutineScope) obj, (Continuation<? super Unit>) (Continuation) obj2);
            case 6:
                return invoke((CoroutineScope) obj, (Continuation<? super Unit>) (Continuation) obj2);
            case 5:
                return invoke((CoroutineScope) obj, (Continuation<? super Unit>) (Continuation) obj2);
            case 4:
                return invoke((CoroutineScope) obj, (Continuation<? super Unit>) (Continuation) obj2);
            case 3:
                return invoke((CoroutineScope) obj, (Continuation<? super Unit>) (Continuation) obj2);
            case 2:
                return invoke((CoroutineScope) obj, (Continuation<? super Unit>) (Continuation) obj2);
            case 1:
                return invoke((CoroutineScope) obj, (Continuation<? super Unit>) (Continuation) obj2);
            case 0:
                return invoke((CoroutineScope) obj, (Continuation<? super Unit>) (Continuation) obj2);
            default:
                return invoke((CoroutineScope) obj, (Continuation<? super Unit>) (Continuation) obj2);
        }
    }

    /**
     * No branch reaches a suspension point, so each action runs to completion on whatever
     * dispatcher launched it and returns Unit.
     */
    @Override
    public final Object invokeSuspend(Object result) {
        // Stays false when tryStart throws, so the log after the catch then reports running=false.
        boolean started = false;
        switch (index) {
            case 0: {
                CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                // Rethrows if the incoming result is a failure. When launched through invoke the
                // result is Unit, so execution continues.
                ResultKt.throwOnFailure(result);
                try {
                    started = ShizukuRootStarter.INSTANCE.tryStart(service);
                } catch (Throwable e) {
                    r_2.v("root start shizuku failed: ", e.getMessage(), "ScreenCaptureService");
                }
                Log.i("ScreenCaptureService", "root start shizuku -> running=" + started);
                return Unit.INSTANCE;
            }
            case 1: {
                CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(result);
                // Cases 1 and 2 issue the identical default-capture start call.
                ScreenCaptureService.startCaptureDefault(service, false, 7);
                return Unit.INSTANCE;
            }
            case 2: {
                CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(result);
                ScreenCaptureService.startCaptureDefault(service, false, 7);
                return Unit.INSTANCE;
            }
            case 3: {
                Unit unit = Unit.INSTANCE;
                CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(result);
                // The whole projection-stop recovery sits in one try. Any exception lands in the
                // catch below, which logs it and reports capture lost only when no stop was
                // requested and auto sync is on.
                try {
                    MediaProjection projection = service.mediaProjection;
                    // The projection field is cleared before its callback is unregistered. The
                    // service therefore no longer holds the projection even if unregistering
                    // throws, and that exception is ignored.
                    service.mediaProjection = null;
                    if (projection != null) {
                        try {
                            projection.unregisterCallback(service.projectionCallback);
                        } catch (Exception ignored) {
                        }
                    }
                    FrameSource frameSource = service.activeCapturer;
                    if (frameSource != null) {
                        frameSource.stop();
                    }
                    service.activeCapturer = null;
                    // With the projection gone, the current capturer is stopped and dropped, and
                    // the service is marked projection-stopped before any fallback is picked.
                    service.projectionStopped = true;
                    ArrayList senders = service.senders;
                    ArrayList wledSenders = new ArrayList();
                    // Fading is switched off on every WledSender in the sender list; other sender
                    // types are left untouched.
                    for (Object sender : senders) {
                        if (sender instanceof WledSender) {
                            wledSenders.add(sender);
                        }
                    }
                    for (Object sender : wledSenders) {
                        ((WledSender) sender).setFadeEnabled(false);
                    }
                    // Only a zero timestamp is replaced, so an earlier fallback start is kept. For
                    // example, 0 becomes the current time, while an existing nonzero value stays
                    // as it is.
                    if (service.fallbackStartedAt == 0L) {
                        service.fallbackStartedAt = System.currentTimeMillis();
                    }
                    SYMIApp app = SYMIApp.getInstance();
                    // The capture-active preference is set to true before a fallback is chosen,
                    // including on the branches that end in handleCaptureLost.
                    app.getPreferences().setCaptureActive(true);
                    try {
                        // A failure to refresh the notification is swallowed so it cannot abort
                        // the fallback selection that follows.
                        ScreenCaptureService.refreshNotification(service, 3);
                    } catch (Exception ignored) {
                    }
                    // When both DeviceTypeUtils checks match (logged as the vendor TV case),
                    // capture is prepared and a USB capture card is tried first. Next comes
                    // Shizuku capture, if Shizuku is running and permitted; otherwise capture is
                    // reported lost.
                    if (DeviceTypeUtils.isXiaomiDevice(service) && DeviceTypeUtils.isTelevision(service)) {
                        ScreenCaptureService.prepareCapture(service);
                        if (ScreenCaptureService.trySwitchToUsbCapture(service)) {
                            Boxing.boxInt(Log.i("ScreenCaptureService", "MP stop: switched to USB capture card (preferred)"));
                        } else {
                            ShizukuManager manager = ShizukuManager.INSTANCE;
                            if (manager.isRunning() && manager.hasPermission()) {
                                service.startShizukuCapture(true);
                                Boxing.boxInt(Log.i("ScreenCaptureService", "MP stop: trying Shizuku (vendor TV); else hold last frame"));
                            } else {
                                ScreenCaptureService.handleCaptureLost(service, "mp_stop_xiaomi_no_shizuku");
                            }
                        }
                    } else if (!ScreenCaptureService.hasScreencapAccess() && Build.VERSION.SDK_INT > 23) {
                        if (ScreenCaptureService.trySwitchToUsbCapture(service)) {
                            Boxing.boxInt(Log.i("ScreenCaptureService", "MP stop: switched to USB capture card (preferred)"));
                        } else {
                            ShizukuManager manager = ShizukuManager.INSTANCE;
                            if (manager.isRunning() && manager.hasPermission()) {
                                service.startShizukuCapture(true);
                            } else {
                                ScreenCaptureService.handleCaptureLost(service, "mp_stop_no_fallback");
                            }
                        }
                    } else {
                        // Keep syncing through screencap once the projection is gone.
                        service.startScreencapCapture();
                        // Reached when screencap access exists, or on API 23 and below whatever
                        // the access. The LED ticker is started only after the screencap capturer.
                        ScreenCaptureService.startLedTicker(service);
                        Boxing.boxInt(Log.i("ScreenCaptureService", "Sync continues via screencap after projection stop"));
                    }
                } catch (Exception e) {
                    Log.e("ScreenCaptureService", "projection onStop recovery failed: " + e.getMessage());
                    // Capture-lost handling in the failure path is skipped when a stop was
                    // requested or auto sync is off, leaving the service as far as recovery got.
                    if (!service.stopRequested && (Boolean) service.autoSyncEnabled.getValue()) {
                        ScreenCaptureService.handleCaptureLost(service, "mp_stop_exception");
                    }
                }
                return unit;
            }
            case 4: {
                CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(result);
                boolean serviceRunning = ScreenCaptureService.isRunning;
                // Case 4 starts Shizuku capture with false, where the projection-stop path passes
                // true.
                service.startShizukuCapture(false);
                return Unit.INSTANCE;
            }
            case 5: {
                CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(result);
                ScreenCaptureService.ensureCaptureStarted(service, "startup");
                return Unit.INSTANCE;
            }
            case 6: {
                CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(result);
                ScreenCaptureService.ensureCaptureStarted(service, "startup");
                return Unit.INSTANCE;
            }
            case 7: {
                CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(result);
                ScreenCaptureService.ensureCaptureStarted(service, "startup");
                return Unit.INSTANCE;
            }
            case 8: {
                CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(result);
                // The frame sink is released and cleared first, so the service no longer
                // references the old sink when Shizuku capture starts.
                ProbeHandle probeHandle = service.frameSink;
                if (probeHandle != null) {
                    probeHandle.release();
                }
                service.frameSink = null;
                service.startShizukuCapture(false);
                return Unit.INSTANCE;
            }
            case 9: {
                CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(result);
                // Stopping and clearing the screencap capturer is null-checked, so a second run
                // finds null and only reassigns null.
                ScreencapCapturer screencapCapturer = service.screencapCapturer;
                if (screencapCapturer != null) {
                    screencapCapturer.stop();
                }
                service.screencapCapturer = null;
                return Unit.INSTANCE;
            }
            default: {
                CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(result);
                // Acts only while the backend is SCREENCAP; with any other backend this branch
                // does nothing.
                if (service.captureBackend == CaptureMode.SCREENCAP) {
                    Log.w("ScreenCaptureService", "Screencap persistently failing \u2014 ensure hybrid");
                    ScreencapCapturer screencapCapturer = service.screencapCapturer;
                    if (screencapCapturer != null) {
                        screencapCapturer.stop();
                    }
                    service.screencapCapturer = null;
                    service.ensureHybridCapture("screencap_fail");
                    // Resetting backoffAttempts to 0 restarts the counter that StallRecovery
                    // increments. After this escalation, StallRecovery's next stall counts as
                    // attempt 1 again, which is within its restart limit of 2.
                    service.backoffAttempts = 0;
                }
                return Unit.INSTANCE;
            }
        }
    }

    /**
     * A new instance is built for each launch, so nothing is carried between runs beyond the
     * shared service.
     */
    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        switch (index) {
            case 10:
                return new ScreenCaptureTask2(service, continuation, 10);
            case 9:
                return new ScreenCaptureTask2(service, continuation, 9);
            case 8:
                return new ScreenCaptureTask2(service, continuation, 8);
            case 7:
                return new ScreenCaptureTask2(service, continuation, 7);
            case 6:
                return new ScreenCaptureTask2(service, continuation, 6);
            case 5:
                return new ScreenCaptureTask2(service, continuation, 5);
            case 4:
                return new ScreenCaptureTask2(service, continuation, 4);
            case 3:
                return new ScreenCaptureTask2(service, continuation, 3);
            case 2:
                return new ScreenCaptureTask2(service, continuation, 2);
            case 1:
                return new ScreenCaptureTask2(service, continuation, 1);
            case 0:
                return new ScreenCaptureTask2(service, continuation, 0);
            default:
                return new ScreenCaptureTask2(service, continuation, 10);
        }
    }

    /**
     * Runs the new instance directly with Unit as the result, so the action completes inside this
     * call.
     */
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        switch (index) {
            case 10:
                return ((ScreenCaptureTask2) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
            case 9:
                return ((ScreenCaptureTask2) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
            case 8:
                return ((ScreenCaptureTask2) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
            case 7:
                return ((ScreenCaptureTask2) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
            case 6:
                return ((ScreenCaptureTask2) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
            case 5:
                return ((ScreenCaptureTask2) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
            case 4:
                return ((ScreenCaptureTask2) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
            case 3:
                return ((ScreenCaptureTask2) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
            case 2:
                return ((ScreenCaptureTask2) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
            case 1:
                return ((ScreenCaptureTask2) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
            case 0:
                return ((ScreenCaptureTask2) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((ScreenCaptureTask2) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
        }
    }

    /**
     * Arity 2 matches the scope and continuation parameters taken by invoke.
     */
    public ScreenCaptureTask2(ScreenCaptureService service, Continuation continuation, int index) {
        super(2, continuation);
        this.index = index;
        this.service = service;
    }
}
