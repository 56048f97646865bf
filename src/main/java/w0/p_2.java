package w0;

import androidx.compose.ui.graphics.vector.ImageVector;

/** The cache of the Filled.PowerSettingsNew icon (material-icons' {@code _powerSettingsNew}), built on first use. */
public final class p_2 {

    public static ImageVector a;

    private p_2() {
    }
}
