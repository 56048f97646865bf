package platform;

import androidx.compose.foundation.gestures.BringIntoViewSpec;
import androidx.compose.foundation.gestures.BringIntoViewSpec_androidKt;

/**
 * TV (remote-control) devices: the focused child is pivoted into view (Compose foundation's
 * PivotBringIntoViewSpec, which Kotlin code outside foundation cannot reach).
 */
public final class RemoteInputStyle {
    public static final BringIntoViewSpec DEFAULT = BringIntoViewSpec_androidKt.getPivotBringIntoViewSpec();

    private RemoteInputStyle() {
    }
}
