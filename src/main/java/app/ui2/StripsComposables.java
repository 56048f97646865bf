package app.ui2;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

/**
 * The strips list's static composable lambda: the empty list's button label (ButtonContent kind 25, an add
 * icon and "Add strip"; DialogComposables holds the same one as dialogLambdaD).
 */
public abstract class StripsComposables {

    public static final ComposableLambda actionButtonContent = ComposableLambdaKt.composableLambdaInstance(-1250807572, false, new ButtonContent(25));
}
