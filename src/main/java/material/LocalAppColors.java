package material;

import androidx.compose.runtime.CompositionLocal;

/** The local of the app's colours, as the decompiled recipe dialog reads it ({@code LocalAppColors.key}). */
public final class LocalAppColors {

    public static final CompositionLocal<AppColors> key = MaterialLocalsKt.LocalAppColorsValue;

    private LocalAppColors() {
    }
}
