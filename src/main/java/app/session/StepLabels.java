package app.session;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

/**
 * The labels of StepListContent's three buttons, built once: the first-launch chooser's capture methods
 * (ButtonLabels kinds 1 to 3: the USB capture card, Shizuku, screen projection).
 */
public abstract class StepLabels {
    public static final ComposableLambda first = ComposableLambdaKt.composableLambdaInstance(-1650380433, false, new ButtonLabels(1));
    public static final ComposableLambda second = ComposableLambdaKt.composableLambdaInstance(-1650380432, false, new ButtonLabels(2));
    public static final ComposableLambda third = ComposableLambdaKt.composableLambdaInstance(-1650380431, false, new ButtonLabels(3));
}
