/*
 * Captures a coroutine scope, seven MutableState holders, a PreferencesManager and a Context so
 * that a no-argument callback can later run LightRecipeScreenKt.openCreateDialog with them. invoke
 * makes the same call for every value of kind and returns Unit.
 */
package app.ui2;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import com.cytelor.ambient.data.PreferencesManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineScope;

public final class PreferenceSyncAction implements Function0 {
    public final int kind;
    public final CoroutineScope scope;
    public final MutableState nameState;
    public final MutableState urlState;
    public final MutableState stripState;
    public final MutableState brightnessState;
    public final MutableState modeState;
    public final PreferencesManager preferencesManager;
    public final Context context;
    public final MutableState expandedState;
    public final MutableState selectedState;

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // The argument order differs from the constructor's: context comes first,
                // expandedState and selectedState follow modeState, and preferencesManager and
                // scope come last. Keep this order in step with openCreateDialog's parameters.
                LightRecipeScreenKt.openCreateDialog(this.context, this.nameState, this.urlState, this.stripState, this.brightnessState, this.modeState, this.expandedState, this.selectedState, this.preferencesManager, this.scope);
                return Unit.INSTANCE;
            default:
                LightRecipeScreenKt.openCreateDialog(this.context, this.nameState, this.urlState, this.stripState, this.brightnessState, this.modeState, this.expandedState, this.selectedState, this.preferencesManager, this.scope);
                return Unit.INSTANCE;
        }
    }

    /**
     * Every argument is stored as given, with no checks, and is read only when invoke runs.
     */
    public PreferenceSyncAction(CoroutineScope scope, MutableState nameState, MutableState urlState, MutableState stripState, MutableState brightnessState, MutableState modeState, PreferencesManager preferencesManager, Context context, MutableState expandedState, MutableState selectedState, int kind) {
        this.kind = kind;
        this.scope = scope;
        this.nameState = nameState;
        this.urlState = urlState;
        this.stripState = stripState;
        this.brightnessState = brightnessState;
        this.modeState = modeState;
        this.preferencesManager = preferencesManager;
        this.context = context;
        this.expandedState = expandedState;
        this.selectedState = selectedState;
    }
}
