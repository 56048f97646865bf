/*
 * Composes a top app bar whose navigation slot calls onBack and whose actions slot is built from
 * TopBarActions2 with the scope, preferences, context, launcher and eight mutable states. The
 * states are held here only to be handed on; this class never reads or writes them. The bar's
 * colors start from the background color of the scheme returned by y0.e4_2.a. Everything is passed
 * to y0.r_2.b, with ArrowIcon.content as its first argument.
 */
package app.ui2;

import androidx.compose.runtime.internal.ComposableLambda;
import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import com.cytelor.ambient.data.PreferencesManager;

import androidx.activity.result.ActivityResultLauncher;
import app.license.ui.ScreenComposables;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class MainScreenContent implements Function2 {
    public final Function0 onBack;
    public final CoroutineScope scope;
    public final PreferencesManager preferences;
    public final Context context;
    /**
     * Despite its name this is an ActivityResultLauncher, handed on to TopBarActions2 unchanged.
     */
    public final ActivityResultLauncher settingsState;
    public final MutableState showDialog;
    public final MutableState selectedDevice;
    public final MutableState brightness;
    public final MutableState speed;
    public final MutableState deviceName;
    public final MutableState enabledFlag;
    public final MutableState countValue;
    public final MutableState loadingFlag;

    public MainScreenContent(Function0 function0, CoroutineScope coroutineScope, PreferencesManager preferencesManager, Context context, ActivityResultLauncher settingsState, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5, MutableState mutableState6, MutableState mutableState7, MutableState mutableState8) {
        this.onBack = function0;
        this.scope = coroutineScope;
        this.preferences = preferencesManager;
        this.context = context;
        this.settingsState = settingsState;
        this.showDialog = mutableState;
        this.selectedDevice = mutableState2;
        this.brightness = mutableState3;
        this.speed = mutableState4;
        this.deviceName = mutableState5;
        this.enabledFlag = mutableState6;
        this.countValue = mutableState7;
        this.loadingFlag = mutableState8;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // When the low two flag bits equal 2 and the composer allows, the body is skipped and the
        // previous bar is kept through skipToGroupEnd.
        if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
            ComposableLambda navigationIcon = m1.n_2.d(1128135007, new ScreenComposables(4, this.onBack), composer);
            // The twelve captured values must follow the order TopBarActions2's constructor
            // expects; the eight states all share the MutableState type, so a swap among them
            // still compiles.
            ComposableLambda actions = m1.n_2.d(-475683562, new TopBarActions2(this.scope, this.preferences, this.context, this.settingsState, this.showDialog, this.selectedDevice, this.brightness, this.speed, this.deviceName, this.enabledFlag, this.countValue, this.loadingFlag), composer);
            float defaultValue = y0.j6_2.a;
            androidx.compose.material3.TopAppBarColors colors = y0.j6_2.a(y0.ColorSchemeColors.background(y0.e4_2.a(composer)), 0L, composer, 62);
            y0.r_2.b(ArrowIcon.content, null, navigationIcon, actions, 0.0F, null, colors, composer, 3462, 178);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
