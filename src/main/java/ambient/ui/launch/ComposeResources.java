package ambient.ui.launch;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.painter.Painter;
import androidx.compose.ui.res.PainterResources_androidKt;
import androidx.compose.ui.res.StringResources_androidKt;

/**
 * Compose resource reads in the compiled form that decompiled Kotlin callers spell with their composer
 * ({@code painterResource(id, composer, changed)}, {@code stringResource(id, composer, changed)}), which Kotlin source can't call outside a composable.
 */
public final class ComposeResources {

    private ComposeResources() {
    }

    public static Painter painterResource(int id, Composer composer, int changed) {
        return PainterResources_androidKt.painterResource(id, composer, changed);
    }

    public static String stringResource(int id, Composer composer, int changed) {
        return StringResources_androidKt.stringResource(id, composer, changed);
    }
}
