package y0;

import androidx.compose.foundation.text.TextAutoSize;
import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontFamily;
import androidx.compose.ui.text.font.FontStyle;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.text.style.TextAlign;
import androidx.compose.ui.text.style.TextDecoration;

import java.lang.invoke.MethodHandle;

import ambient.ui.launch.CompiledForms;
import kotlin.jvm.functions.Function1;

/**
 * Material3 {@code Text(String, ...)} (the form with autoSize), as the callers' R8 build compiled it: the
 * parameters the app never set (autoSize, fontStyle, fontFamily, textAlign, onTextLayout) are gone from
 * the list, and their bits stay set in {@code defaults}. The changed and default flags are the real
 * function's own, so they are handed on as they come.
 */
public final class e6_2 {

    private static final MethodHandle TEXT = CompiledForms.find(TextKt.class, "Text-Nvy7gAk", void.class,
            String.class, Modifier.class, long.class, TextAutoSize.class, long.class, FontStyle.class, FontWeight.class,
            FontFamily.class, long.class, TextDecoration.class, TextAlign.class, long.class, int.class, boolean.class,
            int.class, int.class, Function1.class, TextStyle.class, Composer.class, int.class, int.class, int.class);

    private e6_2() {
    }

    public static void b(String text, Modifier modifier, long color, long fontSize, FontWeight fontWeight,
            long letterSpacing, TextDecoration textDecoration, long lineHeight, int overflow, boolean softWrap,
            int maxLines, int minLines, TextStyle style, Composer composer, int changed, int changed1, int defaults) {
        try {
            TEXT.invokeExact(text, modifier, color, (TextAutoSize) null, fontSize, (FontStyle) null, fontWeight,
                    (FontFamily) null, letterSpacing, textDecoration, (TextAlign) null, lineHeight, overflow, softWrap,
                    maxLines, minLines, (Function1) null, style, composer, changed, changed1, defaults);
        } catch (Throwable thrown) {
            throw CompiledForms.rethrow(thrown);
        }
    }
}
