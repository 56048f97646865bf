/*
 * Holds twenty-seven shared ComposableBlock instances, lambdaA through lambdaAA. They are created
 * once when the class is initialized and then read through the public static fields. Each block is
 * built from a fixed integer key, a lambda object and the value false. The lambda objects are of
 * four kinds, ContentLambda, ButtonLabels, ActionLambda and ButtonContent, and each is constructed
 * with an integer argument. The class is abstract and has no instance members, so it serves only
 * as a holder for these constants.
 */
package app.ui2;

import actions.ActionLambda;
import composable.ComposableBlock;
import app.license.ui.ContentLambda;
import app.session.ButtonLabels;

public abstract class ComposableLambdas {
    /**
     * Like every field here, this is assigned exactly once in the static initializer below; being
     * final, it cannot be replaced, so every reader sees the same block object.
     */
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
    public static final ComposableBlock lambdaL;
    public static final ComposableBlock lambdaM;
    public static final ComposableBlock lambdaN;
    public static final ComposableBlock lambdaO;
    public static final ComposableBlock lambdaP;
    public static final ComposableBlock lambdaQ;
    public static final ComposableBlock lambdaR;
    public static final ComposableBlock lambdaS;
    public static final ComposableBlock lambdaT;
    public static final ComposableBlock lambdaU;
    public static final ComposableBlock lambdaV;
    public static final ComposableBlock lambdaW;
    public static final ComposableBlock lambdaX;
    public static final ComposableBlock lambdaY;
    public static final ComposableBlock lambdaZ;
    public static final ComposableBlock lambdaAA;

    static {
        // Blocks are built in field order, and each lambda object is created just before the block
        // that wraps it. ContentLambda arguments here cover 9 through 22, not in field order:
        // lambdaV, X, Y, Z and AA take 11 to 15.
        ContentLambda contentLambda = new ContentLambda(9);
        // The first argument is a key that differs for each of the twenty-seven blocks in this
        // class, and the third argument is false for every one of them.
        lambdaA = new ComposableBlock(-1442223967, contentLambda, false);
        ContentLambda contentLambda2 = new ContentLambda(10);
        lambdaB = new ComposableBlock(-1691118591, contentLambda2, false);
        ContentLambda contentLambda3 = new ContentLambda(16);
        lambdaC = new ComposableBlock(1943462068, contentLambda3, false);
        ContentLambda contentLambda4 = new ContentLambda(17);
        lambdaD = new ComposableBlock(-2146360917, contentLambda4, false);
        ContentLambda contentLambda5 = new ContentLambda(18);
        lambdaE = new ComposableBlock(-982779732, contentLambda5, false);
        // ButtonLabels arguments here run from 24 to 28: lambdaT, U, W, K and F take 24, 25, 26,
        // 27 and 28.
        ButtonLabels buttonLabels = new ButtonLabels(28);
        lambdaF = new ComposableBlock(1544213947, buttonLabels, false);
        // lambdaG is the only block in this class whose lambda is an ActionLambda.
        ActionLambda actionLambda = new ActionLambda(1);
        lambdaG = new ComposableBlock(1388590979, actionLambda, false);
        // ButtonContent arguments run from 0 to 6 across lambdaH, I, J, M, N, P and Q, in that
        // order.
        ButtonContent buttonContent = new ButtonContent(0);
        lambdaH = new ComposableBlock(311322416, buttonContent, false);
        ButtonContent buttonContent2 = new ButtonContent(1);
        lambdaI = new ComposableBlock(-576715121, buttonContent2, false);
        ButtonContent buttonContent3 = new ButtonContent(2);
        lambdaJ = new ComposableBlock(-1275521632, buttonContent3, false);
        ButtonLabels buttonLabels2 = new ButtonLabels(27);
        lambdaK = new ComposableBlock(-1864258354, buttonLabels2, false);
        ContentLambda contentLambda6 = new ContentLambda(19);
        lambdaL = new ComposableBlock(-172203863, contentLambda6, false);
        ButtonContent buttonContent4 = new ButtonContent(3);
        lambdaM = new ComposableBlock(-1573130853, buttonContent4, false);
        ButtonContent buttonContent5 = new ButtonContent(4);
        lambdaN = new ComposableBlock(1373702873, buttonContent5, false);
        ContentLambda contentLambda7 = new ContentLambda(20);
        lambdaO = new ComposableBlock(830027636, contentLambda7, false);
        ButtonContent buttonContent6 = new ButtonContent(5);
        lambdaP = new ComposableBlock(-1742063150, buttonContent6, false);
        ButtonContent buttonContent7 = new ButtonContent(6);
        lambdaQ = new ComposableBlock(-218300528, buttonContent7, false);
        ContentLambda contentLambda8 = new ContentLambda(21);
        lambdaR = new ComposableBlock(1295806827, contentLambda8, false);
        ContentLambda contentLambda9 = new ContentLambda(22);
        lambdaS = new ComposableBlock(411990889, contentLambda9, false);
        ButtonLabels buttonLabels3 = new ButtonLabels(24);
        lambdaT = new ComposableBlock(-1596858395, buttonLabels3, false);
        ButtonLabels buttonLabels4 = new ButtonLabels(25);
        lambdaU = new ComposableBlock(1623094435, buttonLabels4, false);
        ContentLambda contentLambda10 = new ContentLambda(11);
        lambdaV = new ComposableBlock(168644668, contentLambda10, false);
        ButtonLabels buttonLabels5 = new ButtonLabels(26);
        lambdaW = new ComposableBlock(-1095500185, buttonLabels5, false);
        ContentLambda contentLambda11 = new ContentLambda(12);
        lambdaX = new ComposableBlock(-319820725, contentLambda11, false);
        ContentLambda contentLambda12 = new ContentLambda(13);
        lambdaY = new ComposableBlock(-577157758, contentLambda12, false);
        ContentLambda contentLambda13 = new ContentLambda(14);
        lambdaZ = new ComposableBlock(-976174727, contentLambda13, false);
        ContentLambda contentLambda14 = new ContentLambda(15);
        // All fields are assigned in this one static block. A new final field needs its assignment
        // added here, or it will not compile.
        lambdaAA = new ComposableBlock(-1970997968, contentLambda14, false);
    }
}
