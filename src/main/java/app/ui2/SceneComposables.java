/*
 * Creates fourteen composable lambda instances once, when the class is initialised, each wrapping
 * a ContentLambda or ButtonContent picked by its number. Two of them are exposed again under the
 * names other screens read.
 */
package app.ui2;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import app.license.ui.ContentLambda;

public abstract class SceneComposables {

    /**
     * ContentLambda 23 and 26 back iconContent and confirmLabel below, so renumbering either one
     * changes what those names draw.
     */
    public static final ComposableLambda sceneLambdaA = ComposableLambdaKt.composableLambdaInstance(-311676820, false, new ContentLambda(23));
    public static final ComposableLambda sceneLambdaB = ComposableLambdaKt.composableLambdaInstance(-505300724, false, new ContentLambda(26));
    /**
     * ButtonContent runs 13 to 16 here and then 7 to 12 from G onward. Each field is bound to its
     * number, not to its order.
     */
    public static final ComposableLambda sceneLambdaC = ComposableLambdaKt.composableLambdaInstance(1868631994, false, new ButtonContent(13));
    public static final ComposableLambda sceneLambdaD = ComposableLambdaKt.composableLambdaInstance(-557184119, false, new ButtonContent(14));
    public static final ComposableLambda sceneLambdaE = ComposableLambdaKt.composableLambdaInstance(1215548171, false, new ButtonContent(15));
    public static final ComposableLambda sceneLambdaF = ComposableLambdaKt.composableLambdaInstance(-1007593236, false, new ButtonContent(16));
    public static final ComposableLambda sceneLambdaG = ComposableLambdaKt.composableLambdaInstance(742712495, false, new ButtonContent(7));
    public static final ComposableLambda sceneLambdaH = ComposableLambdaKt.composableLambdaInstance(1563594153, false, new ButtonContent(8));
    public static final ComposableLambda sceneLambdaI = ComposableLambdaKt.composableLambdaInstance(1978955051, false, new ButtonContent(9));
    public static final ComposableLambda sceneLambdaJ = ComposableLambdaKt.composableLambdaInstance(406326454, false, new ButtonContent(10));
    public static final ComposableLambda sceneLambdaK = ComposableLambdaKt.composableLambdaInstance(1615003453, false, new ButtonContent(11));
    public static final ComposableLambda sceneLambdaL = ComposableLambdaKt.composableLambdaInstance(159241676, false, new ButtonContent(12));
    public static final ComposableLambda sceneLambdaM = ComposableLambdaKt.composableLambdaInstance(1991984977, false, new ContentLambda(24));
    public static final ComposableLambda sceneLambdaN = ComposableLambdaKt.composableLambdaInstance(88524882, false, new ContentLambda(25));

    // The names ScreenComposables reads them by: kind 3's label (ContentLambda 26), kind 4's back arrow (23).
    public static final ComposableLambda confirmLabel = sceneLambdaB;
    public static final ComposableLambda iconContent = sceneLambdaA;
}
