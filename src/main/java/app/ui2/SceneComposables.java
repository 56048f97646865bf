package app.ui2;

import app.license.ui.ContentLambda;
import m1.i_2;

/**
 * Static instances shared by every caller, created once when this class initializes. Each wraps a
 * ContentLambda or ButtonContent picked by its integer argument; here ButtonContent uses 7 to 16.
 * Every entry passes false as the third argument.
 */
public abstract class SceneComposables {

    public static final i_2 sceneLambdaA = new i_2(-311676820, new ContentLambda(23), false);
    public static final i_2 sceneLambdaB = new i_2(-505300724, new ContentLambda(26), false);
    public static final i_2 sceneLambdaC = new i_2(1868631994, new ButtonContent(13), false);
    public static final i_2 sceneLambdaD = new i_2(-557184119, new ButtonContent(14), false);
    public static final i_2 sceneLambdaE = new i_2(1215548171, new ButtonContent(15), false);
    public static final i_2 sceneLambdaF = new i_2(-1007593236, new ButtonContent(16), false);
    public static final i_2 sceneLambdaG = new i_2(742712495, new ButtonContent(7), false);
    public static final i_2 sceneLambdaH = new i_2(1563594153, new ButtonContent(8), false);
    public static final i_2 sceneLambdaI = new i_2(1978955051, new ButtonContent(9), false);
    public static final i_2 sceneLambdaJ = new i_2(406326454, new ButtonContent(10), false);
    public static final i_2 sceneLambdaK = new i_2(1615003453, new ButtonContent(11), false);
    public static final i_2 sceneLambdaL = new i_2(159241676, new ButtonContent(12), false);
    public static final i_2 sceneLambdaM = new i_2(1991984977, new ContentLambda(24), false);
    public static final i_2 sceneLambdaN = new i_2(88524882, new ContentLambda(25), false);
}
