/*
 * Creates twenty composable lambda instances, each with a fixed key and false as the tracked flag,
 * wrapping a ContentLambda, ButtonContent or StripSettingsContent picked by its number. All fields
 * are static and final, so the first read of any one of them creates all twenty together. Other
 * code draws these pieces by reading the fields.
 */
package app.ui2;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import app.license.ui.ContentLambda;

public abstract class StripComposables {

    /**
     * The ContentLambda numbers here are 27 at A, 29 at F and 28 at T, so their order does not
     * follow the field letters.
     */
    public static final ComposableLambda stripLambdaA = ComposableLambdaKt.composableLambdaInstance(1199247375, false, new ContentLambda(27));
    /**
     * ButtonContent 17 to 24 are spread over B to E, L to N and Q. The number, not the field name,
     * decides what each one draws.
     */
    public static final ComposableLambda stripLambdaB = ComposableLambdaKt.composableLambdaInstance(239490498, false, new ButtonContent(17));
    public static final ComposableLambda stripLambdaC = ComposableLambdaKt.composableLambdaInstance(-730542277, false, new ButtonContent(18));
    public static final ComposableLambda stripLambdaD = ComposableLambdaKt.composableLambdaInstance(988502616, false, new ButtonContent(19));
    public static final ComposableLambda stripLambdaE = ComposableLambdaKt.composableLambdaInstance(-1786321630, false, new ButtonContent(20));
    public static final ComposableLambda stripLambdaF = ComposableLambdaKt.composableLambdaInstance(-2025351190, false, new ContentLambda(29));
    /**
     * StripSettingsContent 0 to 8 are used here at G to K, O, P, R and S, and 9 to 15 appear in
     * DialogComposables. Each number from 0 to 15 is therefore used exactly once across the two
     * classes.
     */
    public static final ComposableLambda stripLambdaG = ComposableLambdaKt.composableLambdaInstance(-1990901023, false, new StripSettingsContent(0));
    public static final ComposableLambda stripLambdaH = ComposableLambdaKt.composableLambdaInstance(557048482, false, new StripSettingsContent(1));
    public static final ComposableLambda stripLambdaI = ComposableLambdaKt.composableLambdaInstance(-1711789508, false, new StripSettingsContent(2));
    public static final ComposableLambda stripLambdaJ = ComposableLambdaKt.composableLambdaInstance(-501591552, false, new StripSettingsContent(3));
    public static final ComposableLambda stripLambdaK = ComposableLambdaKt.composableLambdaInstance(1851266689, false, new StripSettingsContent(4));
    public static final ComposableLambda stripLambdaL = ComposableLambdaKt.composableLambdaInstance(-179439513, false, new ButtonContent(21));
    public static final ComposableLambda stripLambdaM = ComposableLambdaKt.composableLambdaInstance(-59457556, false, new ButtonContent(22));
    public static final ComposableLambda stripLambdaN = ComposableLambdaKt.composableLambdaInstance(-195197315, false, new ButtonContent(23));
    public static final ComposableLambda stripLambdaO = ComposableLambdaKt.composableLambdaInstance(1109745515, false, new StripSettingsContent(5));
    public static final ComposableLambda stripLambdaP = ComposableLambdaKt.composableLambdaInstance(2118813538, false, new StripSettingsContent(6));
    public static final ComposableLambda stripLambdaQ = ComposableLambdaKt.composableLambdaInstance(1557296997, false, new ButtonContent(24));
    public static final ComposableLambda stripLambdaR = ComposableLambdaKt.composableLambdaInstance(575115758, false, new StripSettingsContent(7));
    public static final ComposableLambda stripLambdaS = ComposableLambdaKt.composableLambdaInstance(-488534363, false, new StripSettingsContent(8));
    public static final ComposableLambda stripLambdaT = ComposableLambdaKt.composableLambdaInstance(-642307418, false, new ContentLambda(28));
}
