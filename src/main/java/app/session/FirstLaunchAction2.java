/*
 * A click handler with two behaviours, chosen by which constructor built it: the Context
 * constructor sets kind 0 and the keyboard constructor sets kind 1. Kind 0 walks the first-launch
 * capture setup in order: it shows a toast on an unsupported device, starts the Shizuku service,
 * requests its permission, and finally starts capture and saves the choice. Kind 1 sets one state
 * to true, then either sets a second state or shows the software keyboard. The target and state2
 * fields hold different types for each kind, so invoke casts them to match the constructor that
 * ran.
 */
package app.session;

import android.content.Context;
import android.widget.Toast;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.platform.SoftwareKeyboardController;

import com.cytelor.ambient.R;
import com.cytelor.ambient.data.PreferencesManager;
import com.cytelor.ambient.service.ScreenCaptureService;
import com.cytelor.ambient.shizuku.ShizukuManager;

import app.assist.ServiceLauncher;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class FirstLaunchAction2 implements Function0 {

    public final int kind;
    public final boolean isSupported;
    public final Object target;
    public final Object state2;
    public final MutableState state;

    public FirstLaunchAction2(boolean isSupported, Context context, PreferencesManager preferencesManager, MutableState mutableState) {
        this.kind = 0;
        this.isSupported = isSupported;
        this.target = context;
        this.state2 = preferencesManager;
        this.state = mutableState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            case 0:
                if (!this.isSupported) {
                    // A duration of 1 is Toast.LENGTH_LONG; nothing else runs on an unsupported
                    // device.
                    Toast.makeText((Context) this.target, R.string.error_projection_unsupported, 1).show();
                } else {
                    ShizukuManager shizukuManager = ShizukuManager.INSTANCE;
                    // Each click handles only the first unmet condition. A stopped service is only
                    // prompted for, and a missing permission is requested with a LedFrame callback
                    // that receives the same context, preferences and state.
                    if (!shizukuManager.isRunning()) {
                        shizukuManager.promptStartService((Context) this.target);
                    } else if (!shizukuManager.hasPermission()) {
                        shizukuManager.requestPermission((Context) this.target, new LedFrame((Context) this.target, (PreferencesManager) this.state2, this.state, 1));
                    } else {
                        boolean captureBlocked = ScreenCaptureService.captureBlocked;
                        // Capture is started before the first launch is marked done and the method
                        // is stored, so the preferences are written only if the start call returns
                        // without throwing.
                        ServiceLauncher.startShizukuCapture((Context) this.target);
                        ((PreferencesManager) this.state2).markFirstLaunchDone();
                        ((PreferencesManager) this.state2).setCaptureMethod("SHIZUKU");
                    }
                }
                return unit;
            default:
                boolean supported = this.isSupported;
                MutableState mutableState = this.state;
                MutableState secondState = (MutableState) this.state2;
                Boolean bool = Boolean.TRUE;
                // mutableState becomes true in both branches; only the second step depends on
                // isSupported.
                mutableState.setValue(bool);
                // When supported, the second state is set; otherwise the keyboard is shown, and
                // that step is skipped if no controller was given.
                if (supported) {
                    secondState.setValue(bool);
                } else if (((SoftwareKeyboardController) this.target) != null) {
                    ((SoftwareKeyboardController) this.target).show();
                }
                return unit;
        }
    }

    public FirstLaunchAction2(boolean isSupported, SoftwareKeyboardController softwareKeyboardController, MutableState mutableState, MutableState secondState) {
        this.kind = 1;
        this.isSupported = isSupported;
        this.target = softwareKeyboardController;
        this.state = mutableState;
        this.state2 = secondState;
    }
}
