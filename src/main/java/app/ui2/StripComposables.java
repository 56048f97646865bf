package app.ui2;

import app.license.ui.ContentLambda;
import m1.i_2;

/**
 * Static instances created once on class initialization. Indexes used here: ContentLambda 27 to
 * 29, ButtonContent 17 to 24, StripSettingsContent 0 to 8. DialogComposables continues
 * StripSettingsContent from 9 and ButtonContent from 25. Each field passes false as the third
 * argument.
 */
public abstract class StripComposables {

    public static final i_2 stripLambdaA = new i_2(1199247375, new ContentLambda(27), false);
    public static final i_2 stripLambdaB = new i_2(239490498, new ButtonContent(17), false);
    public static final i_2 stripLambdaC = new i_2(-730542277, new ButtonContent(18), false);
    public static final i_2 stripLambdaD = new i_2(988502616, new ButtonContent(19), false);
    public static final i_2 stripLambdaE = new i_2(-1786321630, new ButtonContent(20), false);
    public static final i_2 stripLambdaF = new i_2(-2025351190, new ContentLambda(29), false);
    public static final i_2 stripLambdaG = new i_2(-1990901023, new StripSettingsContent(0), false);
    public static final i_2 stripLambdaH = new i_2(557048482, new StripSettingsContent(1), false);
    public static final i_2 stripLambdaI = new i_2(-1711789508, new StripSettingsContent(2), false);
    public static final i_2 stripLambdaJ = new i_2(-501591552, new StripSettingsContent(3), false);
    public static final i_2 stripLambdaK = new i_2(1851266689, new StripSettingsContent(4), false);
    public static final i_2 stripLambdaL = new i_2(-179439513, new ButtonContent(21), false);
    public static final i_2 stripLambdaM = new i_2(-59457556, new ButtonContent(22), false);
    public static final i_2 stripLambdaN = new i_2(-195197315, new ButtonContent(23), false);
    public static final i_2 stripLambdaO = new i_2(1109745515, new StripSettingsContent(5), false);
    public static final i_2 stripLambdaP = new i_2(2118813538, new StripSettingsContent(6), false);
    public static final i_2 stripLambdaQ = new i_2(1557296997, new ButtonContent(24), false);
    public static final i_2 stripLambdaR = new i_2(575115758, new StripSettingsContent(7), false);
    public static final i_2 stripLambdaS = new i_2(-488534363, new StripSettingsContent(8), false);
    public static final i_2 stripLambdaT = new i_2(-642307418, new ContentLambda(28), false);
}
