package app.ui2;

import androidx.compose.runtime.internal.ComposableLambda;

/**
 * The strips list's static composable lambda: the empty list's button label (ButtonContent kind 25, an add
 * icon and "Add strip"), DialogComposables' dialogLambdaD under the name StripsScreenLambda reads.
 */
public abstract class StripsComposables {

    public static final ComposableLambda actionButtonContent = DialogComposables.dialogLambdaD;
}
