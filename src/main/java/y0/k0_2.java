package y0;

import androidx.compose.ui.graphics.AndroidPathMeasure_androidKt;
import androidx.compose.ui.graphics.AndroidPath_androidKt;
import androidx.compose.ui.graphics.Path;
import androidx.compose.ui.graphics.PathMeasure;

/**
 * A check mark's drawing cache (Material3's checkbox keeps one per box): the check's path, its measure and the
 * part of it drawn, reused on every draw (StripLambda2's kind 1).
 */
public final class k0_2 {
    public final Path a = AndroidPath_androidKt.Path();
    public final PathMeasure b = AndroidPathMeasure_androidKt.PathMeasure();
    public final Path c = AndroidPath_androidKt.Path();
}
