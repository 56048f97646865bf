/*
 * Creates ten composable lambda instances once, when the class is initialised, each wrapping a
 * StripSettingsContent or ButtonContent picked by its number. It also exposes four names that
 * other screens read: two new ContentLambda instances and two aliases of fields above.
 */
package app.ui2;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import app.license.ui.ContentLambda;

public abstract class DialogComposables {

    /**
     * The first argument is a fixed key and false is the tracked flag. Because each field is
     * static and final, every caller shares one instance per field.
     */
    public static final ComposableLambda dialogLambdaA = ComposableLambdaKt.composableLambdaInstance(1113924060, false, new StripSettingsContent(9));
    public static final ComposableLambda dialogLambdaB = ComposableLambdaKt.composableLambdaInstance(-589126340, false, new StripSettingsContent(10));
    public static final ComposableLambda dialogLambdaC = ComposableLambdaKt.composableLambdaInstance(360122213, false, new StripSettingsContent(11));
    /**
     * ButtonContent 25 to 27 sit at D to F, between the StripSettingsContent numbers. What each
     * field draws depends on its number, not on its position.
     */
    public static final ComposableLambda dialogLambdaD = ComposableLambdaKt.composableLambdaInstance(-1250807572, false, new ButtonContent(25));
    public static final ComposableLambda dialogLambdaE = ComposableLambdaKt.composableLambdaInstance(-104297312, false, new ButtonContent(26));
    public static final ComposableLambda dialogLambdaF = ComposableLambdaKt.composableLambdaInstance(635991921, false, new ButtonContent(27));
    public static final ComposableLambda dialogLambdaG = ComposableLambdaKt.composableLambdaInstance(975976813, false, new StripSettingsContent(12));
    public static final ComposableLambda dialogLambdaH = ComposableLambdaKt.composableLambdaInstance(761147660, false, new StripSettingsContent(13));
    public static final ComposableLambda dialogLambdaI = ComposableLambdaKt.composableLambdaInstance(229537425, false, new StripSettingsContent(14));
    public static final ComposableLambda dialogLambdaJ = ComposableLambdaKt.composableLambdaInstance(122864136, false, new StripSettingsContent(15));

    // The names ScreenComposables' strips-screen pieces read: the top bar's title and close icon (kinds 8 and 10,
    // ContentLambda 30 and 31), the delete confirmation's Delete and Cancel labels (kinds 11 and 12).
    public static final ComposableLambda title = ComposableLambdaKt.composableLambdaInstance(-1437082714, false, new ContentLambda(30));
    public static final ComposableLambda closeIcon = ComposableLambdaKt.composableLambdaInstance(1504093217, false, new ContentLambda(31));
    /**
     * These two hold the same objects as dialogLambdaE and dialogLambdaF, not new instances.
     * Static fields are initialised top to bottom, so the aliases must stay below E and F or they
     * would be set to null.
     */
    public static final ComposableLambda actionLabel = dialogLambdaE;
    public static final ComposableLambda dismissLabel = dialogLambdaF;
}
