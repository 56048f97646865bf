package label;

import androidx.compose.foundation.contextmenu.ContextMenuColors;
import androidx.compose.foundation.contextmenu.ContextMenuUiKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

/** Draws one context-menu item (foundation's ContextMenuItem) in the order the decompiled call passes. */
public final class LabelRenderer {

    public static final LabelRenderer instance = new LabelRenderer();

    private LabelRenderer() {
    }

    public void render(Modifier modifier, String label, boolean enabled, ContextMenuColors colors, Function3 leadingIcon,
            Function0 onClick, Composer composer, int changed) {
        ContextMenuUiKt.ContextMenuItem(label, enabled, colors, modifier, leadingIcon, onClick, composer, 0, 0);
    }
}
