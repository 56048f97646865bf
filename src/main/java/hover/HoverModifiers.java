/*
 * Compose modifier helper that adds stylus hover handling to a modifier chain. When it is enabled
 * and stylus support is on, it can attach a stylus hover pointer icon whose touch area is widened
 * by a shared expansion, and it always appends a hover element that calls the given callback.
 * Otherwise it returns the receiver unchanged.
 */
package hover;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.input.pointer.PointerIconKt;
import androidx.compose.ui.node.DpTouchBoundsExpansion;
import androidx.compose.ui.node.TouchBoundsExpansionKt;
import androidx.compose.ui.unit.Dp;

import app.textfield.StylusIcons;

import kotlin.jvm.functions.Function0;

public abstract class HoverModifiers {
    /**
     * A single shared expansion is built once in the static block and reused by every call.
     */
    public static final DpTouchBoundsExpansion touchBounds;

    /**
     * Both the enabled flag and CardDefaults.stylusSupported must be true, otherwise none of the
     * arguments take effect. The icon is optional, but the hover element is added whenever the
     * helper is active.
     */
    public static final Modifier withStylusHover(Modifier.Companion withStylusHover, boolean enabled, boolean showIcon, Function0 onHover) {
        Modifier addTo = withStylusHover;

        if (enabled && CardDefaults.stylusSupported) {
            if (showIcon) {
                // The icon is attached to the original receiver, and the hover element is chained
                // after it.
                addTo = PointerIconKt.stylusHoverIcon(withStylusHover, StylusIcons.hoverIcon, false, touchBounds);
            }
            addTo = addTo.then(new StylusHoverElement(onHover));
        }
        return addTo;
    }

    static {
        // The bounds are given as (10, 40, 10, 40), so the horizontal value of 10 goes to the
        // first and third arguments and the vertical value of 40 to the second and fourth.
        float vertical = 40f;
        float horizontal = 10f;
        touchBounds = TouchBounds.expansion(horizontal, vertical, horizontal, vertical);
    }
}
