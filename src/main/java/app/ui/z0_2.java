package app.ui;

import androidx.compose.foundation.ImageKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.painter.Painter;
import androidx.compose.ui.layout.ContentScale;

/**
 * Compose foundation's {@code Image(painter, ...)}, as the callers' R8 build compiled it: colorFilter and
 * the defaults mask are gone; alignment, alpha and colorFilter stay at their defaults (mask 8 | 32 | 64).
 */
public final class z0_2 {

    private z0_2() {
    }

    public static void a(Painter painter, String contentDescription, Modifier modifier, Alignment alignment,
            ContentScale contentScale, float alpha, Composer composer, int changed) {
        ImageKt.Image(painter, contentDescription, modifier, alignment, contentScale, alpha, null, composer, changed, 104);
    }
}
