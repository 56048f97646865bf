package layouts;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import app.license.ui.StatusBarContent;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * The restart block StatusBarContent.content registers with its scope: it runs the banner again with the
 * same modifier and flags. Kind 1 (assist off) and kind 2 (drawn or skipped) restart alike.
 */
public final class ModifierLambda implements Function2<Composer, Integer, Unit> {

    private final Modifier modifier;
    private final int changed;
    private final int kind;

    public ModifierLambda(Modifier modifier, int changed, int kind) {
        this.modifier = modifier;
        this.changed = changed;
        this.kind = kind;
    }

    @Override
    public Unit invoke(Composer composer, Integer ignored) {
        StatusBarContent.content(modifier, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
        return Unit.INSTANCE;
    }
}
