/*
 * Adapts a composable call to the two-argument Function2 shape. The constructor captures a flag, a
 * CaptureStats, a float and an int, and invoke later forwards them, with the supplied Composer, to
 * ScreenComponents.statsPanel and returns Unit.
 */
package app.ui2;

import androidx.compose.runtime.Composer;

import app.capture3.CaptureStats;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;


public final class BoolFloatContent implements Function2 {
    public final boolean enabled;
    public final CaptureStats style;
    public final float elevation;
    public final int changedFlags;

    @Override
    public final Object invoke(Object composer, Object changedFlags) {
        Composer ct = (Composer) composer;
        ((Integer) changedFlags).getClass();
        // The mask passed to invoke is checked only by its cast to Integer. The stored
        // changedFlags has bit 0 forced on before it goes through b1.j_2.D, so a stored 6 becomes
        // 7.
        ScreenComponents.statsPanel(this.enabled, this.style, this.elevation, ct, b1.j_2.D(this.changedFlags | 1));
        return Unit.INSTANCE;
    }

    public BoolFloatContent(boolean enabled, CaptureStats style, float elevation, int changedFlags) {
        this.enabled = enabled;
        this.style = style;
        this.elevation = elevation;
        this.changedFlags = changedFlags;
    }
}
