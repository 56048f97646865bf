package app.ui2;

import m1.i_2;

/**
 * Static instances created once on class initialization. They use StripSettingsContent 9 to 15 and
 * ButtonContent 25 to 27, ranges separate from those in StripComposables and SceneComposables.
 */
public abstract class DialogComposables {

    public static final i_2 dialogLambdaA = new i_2(1113924060, new StripSettingsContent(9), false);
    public static final i_2 dialogLambdaB = new i_2(-589126340, new StripSettingsContent(10), false);
    public static final i_2 dialogLambdaC = new i_2(360122213, new StripSettingsContent(11), false);
    public static final i_2 dialogLambdaD = new i_2(-1250807572, new ButtonContent(25), false);
    public static final i_2 dialogLambdaE = new i_2(-104297312, new ButtonContent(26), false);
    public static final i_2 dialogLambdaF = new i_2(635991921, new ButtonContent(27), false);
    public static final i_2 dialogLambdaG = new i_2(975976813, new StripSettingsContent(12), false);
    public static final i_2 dialogLambdaH = new i_2(761147660, new StripSettingsContent(13), false);
    public static final i_2 dialogLambdaI = new i_2(229537425, new StripSettingsContent(14), false);
    public static final i_2 dialogLambdaJ = new i_2(122864136, new StripSettingsContent(15), false);
}
