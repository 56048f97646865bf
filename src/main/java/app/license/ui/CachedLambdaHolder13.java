/*
 * Holds one composable lambda around ButtonLabels(13), created once at class initialisation and
 * shared by every reader of cachedLambda13.
 */
package app.license.ui;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import app.session.ButtonLabels;

public abstract class CachedLambdaHolder13 {
    public static final ComposableLambda cachedLambda13 = ComposableLambdaKt.composableLambdaInstance(1733213271, false, new ButtonLabels(13));
}
