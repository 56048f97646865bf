package widgets;

import androidx.compose.material3.TopAppBarColors;
import androidx.compose.runtime.Composer;

/** Material3's {@code TopAppBarDefaults} under the name the licence screens call it by; y0.j6_2 is its form. */
public final class ContentStyleDefaults {

    /** {@code TopAppBarDefaults.TopAppBarExpandedHeight} (dp). */
    public static final float height = y0.j6_2.a;

    private ContentStyleDefaults() {
    }

    /** {@code topAppBarColors(containerColor, titleContentColor)}; {@code defaults} is its default mask. */
    public static TopAppBarColors colors(long containerColor, long titleContentColor, Composer composer, int defaults) {
        return y0.j6_2.a(containerColor, titleContentColor, composer, defaults);
    }
}
