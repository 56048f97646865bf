package app.ui2;

import androidx.compose.runtime.Composer;

import com.cytelor.ambient.data.LedStrip;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * The strips routes' screens in their compiled forms, for the route content (app.session
 * StripRouteContent) that calls them with its own composer: the strips list (StripsUi.kt) and the
 * strip editor (StripEditor.kt); and the list's card and delete confirmation, for its decompiled items and body.
 */
public final class StripsUi {

    private StripsUi() {
    }

    public static void StripsScreen(Function0 onBack, Function0 onAddStrip, Function1 onEditStrip, Composer composer, int changed) {
        StripsUiKt.StripsScreen(onBack, onAddStrip, onEditStrip, composer, changed);
    }

    /** The strips list's delete confirmation (StripsUi.kt). */
    public static void ConfirmDialog(String title, Function0 onConfirm, Function0 onDismiss, Composer composer, int changed) {
        StripsUiKt.ConfirmDialog(title, onConfirm, onDismiss, composer, changed);
    }

    /** One strip's card on the strips list (StripsUi.kt). */
    public static void StripCard(LedStrip strip, Function0 onClick, Function0 onLongClick, Function0 onActiveClick, int cornerRadius,
            int index, Composer composer, int changed) {
        StripsUiKt.StripCard(strip, onClick, onLongClick, onActiveClick, cornerRadius, index, composer, changed);
    }

    public static void StripEditor(long stripId, Function0 onBack, Composer composer, int changed) {
        StripEditorKt.StripEditor(stripId, onBack, composer, changed);
    }
}
