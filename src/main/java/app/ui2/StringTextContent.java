package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.res.StringResources_androidKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Shows the string for textResId as one text element. Variant 0 and every other variant run
 * identical code.
 */
public final class StringTextContent implements Function2 {
    public final int textResId;
    public final int variant;
    public StringTextContent(int i, int i2) {
        this.variant = i2;
        this.textResId = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Object obj3 = obj;
        int intValue = ((Number) obj2).intValue();
        switch (this.variant) {
            case 0:
                Composer composer = (Composer) obj3;
                // When bit 1 of the flags is set and bit 0 is clear, A() runs and nothing is
                // drawn. The string is resolved on each run, so textResId must name an existing
                // resource.
                if (composer.I(intValue & 1, (intValue & 3) != 2)) {
                    y0.e6_2.b(StringResources_androidKt.stringResource(this.textResId, composer, 0), null, 0L, 0L, null, 0L, null, 0L, 0, false, 1, 0, ((y0.m6_2) composer.S(y0.n6_2.a)).o, composer, 0, 24576, 114686);
                    break;
                } else {
                    composer.A();
                    break;
                }
            default:
                Composer composer2 = (Composer) obj3;
                if (composer2.I(intValue & 1, (intValue & 3) != 2)) {
                    y0.e6_2.b(StringResources_androidKt.stringResource(this.textResId, composer2, 0), null, 0L, 0L, null, 0L, null, 0L, 0, false, 1, 0, ((y0.m6_2) composer2.S(y0.n6_2.a)).o, composer2, 0, 24576, 114686);
                    break;
                } else {
                    composer2.A();
                    break;
                }
        }
        return Unit.INSTANCE;
    }
}
