/*
 * Shows one string resource, looked up by textResId, with the labelSmall style from
 * y0.e4_2.b(composer); both variants run identical code.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.res.StringResources_androidKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class StringTextContent implements Function2 {
    /**
     * Must be a valid string resource id, since stringResource throws Resources.NotFoundException
     * otherwise.
     */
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
                // Skipped through skipToGroupEnd when the low two flag bits equal 2 and the
                // composer allows; otherwise the text is read and passed to y0.e6_2.b.
                if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    y0.e6_2.b(StringResources_androidKt.stringResource(this.textResId, composer, 0), null, 0L, 0L, null, 0L, null, 0L, 0, false, 1, 0, y0.e4_2.b(composer).getLabelSmall(), composer, 0, 24576, 114686);
                    break;
                } else {
                    composer.skipToGroupEnd();
                    break;
                }
            default:
                Composer composer2 = (Composer) obj3;
                if (composer2.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    y0.e6_2.b(StringResources_androidKt.stringResource(this.textResId, composer2, 0), null, 0L, 0L, null, 0L, null, 0L, 0, false, 1, 0, y0.e4_2.b(composer2).getLabelSmall(), composer2, 0, 24576, 114686);
                    break;
                } else {
                    composer2.skipToGroupEnd();
                    break;
                }
        }
        return Unit.INSTANCE;
    }
}
