package y0;

import androidx.compose.material3.ColorScheme;
import androidx.compose.material3.MaterialTheme;
import androidx.compose.material3.Typography;
import androidx.compose.runtime.Composer;

/** {@code MaterialTheme.colorScheme} and {@code MaterialTheme.typography}, read in a composition. */
public final class e4_2 {

    private e4_2() {
    }

    public static ColorScheme a(Composer composer) {
        return MaterialTheme.INSTANCE.getColorScheme(composer, MaterialTheme.$stable);
    }

    public static Typography b(Composer composer) {
        return MaterialTheme.INSTANCE.getTypography(composer, MaterialTheme.$stable);
    }
}
