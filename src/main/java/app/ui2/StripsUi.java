package app.ui2;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * The strips routes' screens in their compiled forms, for the route content (app.session
 * StripRouteContent) that calls them with its own composer: the strips list (StripsUi.kt) and the
 * strip editor (StripEditor.kt).
 */
public final class StripsUi {

    private StripsUi() {
    }

    public static void StripsScreen(Function0 onBack, Function0 onAddStrip, Function1 onEditStrip, Composer composer, int changed) {
        StripsUiKt.StripsScreen(onBack, onAddStrip, onEditStrip, composer, changed);
    }

    public static void StripEditor(long stripId, Function0 onBack, Composer composer, int changed) {
        StripEditorKt.StripEditor(stripId, onBack, composer, changed);
    }
}
