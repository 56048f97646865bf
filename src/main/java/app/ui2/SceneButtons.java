package app.ui2;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import app.license.ui.ContentLambda;

/**
 * The slots of ScreenComposables' labelled and icon buttons (kinds 5, 6 and 7), created once when this class
 * initializes over ContentLambda: the primary label (OK), the secondary one (Cancel) and the close icon.
 */
public abstract class SceneButtons {

    public static final ComposableLambda primaryLabel = ComposableLambdaKt.composableLambdaInstance(1287530619, false, new ContentLambda(32));
    public static final ComposableLambda secondaryLabel = ComposableLambdaKt.composableLambdaInstance(-1992730436, false, new ContentLambda(33));
    public static final ComposableLambda iconContent = ComposableLambdaKt.composableLambdaInstance(-226853159, false, new ContentLambda(31));
}
