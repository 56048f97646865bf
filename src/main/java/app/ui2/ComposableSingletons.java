/*
 * Holds eleven shared ComposableBlock constants, lambdaA through lambdaK, each built once during
 * class initialization from a fixed integer key, a lambda object and false. Six of the lambdas are
 * ButtonLabels and five are ContentLambda.
 */
package app.ui2;

import composable.ComposableBlock;
import app.license.ui.ContentLambda;
import app.session.ButtonLabels;

public abstract class ComposableSingletons {
    public static final ComposableBlock lambdaA;
    public static final ComposableBlock lambdaB;
    public static final ComposableBlock lambdaC;
    public static final ComposableBlock lambdaD;
    public static final ComposableBlock lambdaE;
    public static final ComposableBlock lambdaF;
    public static final ComposableBlock lambdaG;
    public static final ComposableBlock lambdaH;
    public static final ComposableBlock lambdaI;
    public static final ComposableBlock lambdaJ;
    public static final ComposableBlock lambdaK;

    static {
        // ContentLambda arguments here are 4 to 8, and ButtonLabels arguments are 18 to 23. No
        // value repeats within this class, and ComposableLambdas uses the higher ranges,
        // ContentLambda 9 to 22 and ButtonLabels 24 to 28.
        ContentLambda contentLambda = new ContentLambda(4);
        lambdaA = new ComposableBlock(1952954280, contentLambda, false);
        ContentLambda contentLambda2 = new ContentLambda(5);
        lambdaB = new ComposableBlock(636736479, contentLambda2, false);
        ContentLambda contentLambda3 = new ContentLambda(6);
        lambdaC = new ComposableBlock(-200058464, contentLambda3, false);
        ButtonLabels buttonLabels = new ButtonLabels(20);
        lambdaD = new ComposableBlock(1715447435, buttonLabels, false);
        ButtonLabels buttonLabels2 = new ButtonLabels(21);
        lambdaE = new ComposableBlock(1639608874, buttonLabels2, false);
        ButtonLabels buttonLabels3 = new ButtonLabels(22);
        lambdaF = new ComposableBlock(1688381154, buttonLabels3, false);
        ContentLambda contentLambda4 = new ContentLambda(7);
        lambdaG = new ComposableBlock(401181968, contentLambda4, false);
        ContentLambda contentLambda5 = new ContentLambda(8);
        lambdaH = new ComposableBlock(176209115, contentLambda5, false);
        ButtonLabels buttonLabels4 = new ButtonLabels(23);
        lambdaI = new ComposableBlock(-766208812, buttonLabels4, false);
        // lambdaJ and lambdaK take the two lowest ButtonLabels arguments, 18 and 19, although they
        // are assigned last.
        ButtonLabels buttonLabels5 = new ButtonLabels(18);
        lambdaJ = new ComposableBlock(1153192831, buttonLabels5, false);
        ButtonLabels buttonLabels6 = new ButtonLabels(19);
        lambdaK = new ComposableBlock(1657141533, buttonLabels6, false);
    }
}
