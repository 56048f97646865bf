/*
 * Holds five composable lambdas, each created once when the class is initialised, so every reader
 * of these static fields gets the same instance. Three wrap ButtonLabels with arguments 9, 10 and
 * 11, and two wrap ContentLambda with 0 and 1.
 */
package app.license.ui;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import app.session.ButtonLabels;

public abstract class CachedLambdaHolder {
    public static final ComposableLambda cachedLambda9 = ComposableLambdaKt.composableLambdaInstance(2131422049, false, new ButtonLabels(9));
    public static final ComposableLambda cachedLambda10 = ComposableLambdaKt.composableLambdaInstance(291280903, false, new ButtonLabels(10));
    public static final ComposableLambda cachedLambda11 = ComposableLambdaKt.composableLambdaInstance(-2029794434, false, new ButtonLabels(11));
    public static final ComposableLambda cachedLambdaPrimary = ComposableLambdaKt.composableLambdaInstance(1666377704, false, new ContentLambda(0));
    public static final ComposableLambda cachedLambdaSecondary = ComposableLambdaKt.composableLambdaInstance(1192351721, false, new ContentLambda(1));
}
