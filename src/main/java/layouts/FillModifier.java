package layouts;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.ui.Modifier;

/** The shared {@code Modifier.fillMaxWidth()} element that R8 hoisted into a static. */
public final class FillModifier {

    public static final Modifier modifier = SizeKt.fillMaxWidth(Modifier.Companion, 1f);

    private FillModifier() {
    }
}
