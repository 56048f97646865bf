/*
 * Decides, from its log messages, whether a peer that took over the LED strip still drives it, and
 * lifts or renews the yield seal kept in preferences to match. Both variants probe peers through
 * ScreenCaptureService.probePeers. When LightUtils.allOnLocalNetwork accepts the list, the seal is
 * cleared, the yield watch disarmed and capture auto-resumed; when LightUtils.anyRemoteHost
 * accepts it, the seal is renewed. Index 0 serves the ensure-capture path, always probes and logs
 * even an inconclusive result. Index 1 is the yield watch, which probes only while the app is in
 * the foreground.
 */
package app.capture3;

import android.util.Log;

import com.cytelor.ambient.data.PreferencesManager;
import com.cytelor.ambient.service.ScreenCaptureService;

import java.util.ArrayList;

import androidx.compose.foundation.text.input.internal.r_2;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.Boxing;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import wled.LightUtils;

import kotlin.ResultKt;

public final class SyncYieldWatch extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Any nonzero index runs the yield-watch variant, and create stores it as 1.
     */
    public final int index;
    public final PreferencesManager preferences;
    public final ScreenCaptureService service;
    public final String peerName;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Both branches delegate identically; the index only matters in create and invokeSuspend.
        if (index != 0) {
            return invoke((CoroutineScope) obj, (Continuation) obj2);
        }
        return invoke((CoroutineScope) obj, (Continuation) obj2);
    }

    public SyncYieldWatch(ScreenCaptureService service, PreferencesManager manager, String peerName, Continuation continuation, int index) {
        super(2, continuation);
        this.index = index;
        this.service = service;
        this.preferences = manager;
        this.peerName = peerName;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch (index) {
            case 0:
                String peerName = this.peerName;
                CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(result);
                ScreenCaptureService service = this.service;
                PreferencesManager preferences = this.preferences;
                // The probe list is built from the service and the preferences passed in, and it
                // drives all three outcomes below.
                ArrayList list = ScreenCaptureService.probePeers(service, preferences);
                // allOnLocalNetwork is tested first, so a list that would satisfy both checks
                // resumes capture instead of renewing the seal.
                if (LightUtils.allOnLocalNetwork(list)) {
                    preferences.clearSyncYieldedSeal();
                    service.disarmYieldWatch();
                    Log.i("ScreenCaptureService", "ensure-capture: peer=" + peerName + " left the strip \u2014 seal lifted, resuming");
                    // The seal is cleared and the watch disarmed before resuming, so neither is
                    // still active when autoResumeCapture runs.
                    service.autoResumeCapture("daemon ensure-capture (peer left)");
                } else if (LightUtils.anyRemoteHost(list)) {
                    preferences.renewSyncYieldedSeal();
                    Boxing.boxInt(Log.i("ScreenCaptureService", "ensure-capture: seal held for peer=" + peerName + " \u2014 staying stopped"));
                } else {
                    Boxing.boxInt(Log.i("ScreenCaptureService", "ensure-capture: seal held for peer=" + peerName + ", probe inconclusive \u2014 no renew"));
                }
                return Unit.INSTANCE;
            default:
                Unit unit = Unit.INSTANCE;
                CoroutineSingletons suspended2 = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(result);
                // In the background this variant returns Unit without probing. Unlike index 0, it
                // also does not log an inconclusive probe.
                if (this.service.appForeground) {
                    ArrayList list2 = ScreenCaptureService.probePeers(this.service, this.preferences);
                    if (LightUtils.allOnLocalNetwork(list2)) {
                        this.preferences.clearSyncYieldedSeal();
                        this.service.disarmYieldWatch();
                        r_2.w("yield watch: peer=", this.peerName, " left the strip \u2014 seal lifted, resuming", "ScreenCaptureService");
                        this.service.autoResumeCapture("yield watch (peer left)");
                    } else if (LightUtils.anyRemoteHost(list2)) {
                        this.preferences.renewSyncYieldedSeal();
                        r_2.w("yield watch: peer=", this.peerName, " still drives the strip \u2014 seal renewed", "ScreenCaptureService");
                    }
                }
                return unit;
        }
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        switch (index) {
            case 0:
                String str = this.peerName;
                return new SyncYieldWatch(service, preferences, str, continuation, 0);
            default:
                String str2 = this.peerName;
                // Normalizes every nonzero index to 1.
                return new SyncYieldWatch(service, preferences, str2, continuation, 1);
        }
    }

    public final Object invoke(CoroutineScope coroutineScope, Continuation continuation) {
        switch (index) {
            case 0:
                return ((SyncYieldWatch) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((SyncYieldWatch) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
        }
    }
}
