package widgets;

import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.compose.ui.graphics.ColorKt;

/** The composition local that hands the app's colours down; nothing provides another set, so the default holds. */
public final class LocalAppColors {

    public static final ProvidableCompositionLocal<AppColors> colors =
            CompositionLocalKt.staticCompositionLocalOf(() -> new AppColors(ColorKt.Color(0xFF1565C0L),
                    ColorKt.Color(0xFF263238L), ColorKt.Color(0xFFFFFFFFL), ColorKt.Color(0xFFFFB300L), ColorKt.Color(0xFF000000L)));

    private LocalAppColors() {
    }
}
