package app.license.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.res.StringResources_androidKt;

import com.cytelor.ambient.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** The pricing dialog's fixed slots, built once: its title ("Purchase"); the label of its close button is ComposableLambdas.lambda2. */
public final class PricingComposableSingletons {

    public static final ComposableLambda title = ComposableLambdaKt.composableLambdaInstance(-1412374612, false,
            (Function2<Composer, Integer, Unit>) (composer, changed) -> {
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    y0.e6_2.b(StringResources_androidKt.stringResource(R.string.license_btn_purchase, composer, 0), null,
                            0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            });

    private PricingComposableSingletons() {
    }
}
