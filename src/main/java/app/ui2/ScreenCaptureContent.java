/*
 * Keeps every input of HomeComposables.homeScreen: a projection manager, a capture service, a
 * message, two flags, eight no-argument callbacks and one onResult callback. When invoked with a
 * composer, it calls that function with them. Change flags come from b1.j_2.D(1) rather than from
 * the int passed to invoke.
 */
package app.ui2;

import android.media.projection.MediaProjectionManager;

import androidx.compose.runtime.Composer;

import com.cytelor.ambient.service.ScreenCaptureService;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ScreenCaptureContent implements Function2 {
    public final MediaProjectionManager projectionManager;
    public final Function0 onStart;
    public final Function0 onStop;
    public final Function0 onPause;
    public final Function0 onResume;
    public final Function0 onError;
    public final ScreenCaptureService captureService;
    public final Function0 onDone;
    public final String message;
    /**
     * flagA and flagB are passed in that order right after message; what they control is decided
     * by homeScreen.
     */
    public final boolean flagA;
    public final boolean flagB;
    public final Function0 onRetry;
    public final Function0 onCancel;
    public final Function1 onResult;

    public ScreenCaptureContent(MediaProjectionManager mediaProjectionManager, Function0 function0, Function0 function02, Function0 function03, Function0 function04, Function0 function05, ScreenCaptureService screenCaptureService, Function0 function06, String str, boolean z, boolean z2, Function0 function07, Function0 function08, Function1 function1, int i) {
        this.projectionManager = mediaProjectionManager;
        this.onStart = function0;
        this.onStop = function02;
        this.onPause = function03;
        this.onResume = function04;
        this.onError = function05;
        this.captureService = screenCaptureService;
        this.onDone = function06;
        this.message = str;
        this.flagA = z;
        this.flagB = z2;
        this.onRetry = function07;
        this.onCancel = function08;
        this.onResult = function1;

    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        int updateChangedFlags = b1.j_2.D(1);
        // The eight Function0 callbacks travel by position, so reordering fields or arguments
        // still compiles and hands one action's handler to another slot.
        HomeComposables.homeScreen(this.projectionManager, this.onStart, this.onStop, this.onPause, this.onResume, this.onError, this.captureService, this.onDone, this.message, this.flagA, this.flagB, this.onRetry, this.onCancel, this.onResult, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
