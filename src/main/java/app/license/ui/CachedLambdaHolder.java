package app.license.ui;

import app.session.ButtonLabels;

/**
 * Each field is built once at class initialization and then shared by every caller. ButtonLabels
 * receives the number in the field's name.
 */
public abstract class CachedLambdaHolder {
    public static final m1.i_2 cachedLambda9 = new m1.i_2(2131422049, new ButtonLabels(9), false);
    public static final m1.i_2 cachedLambda10 = new m1.i_2(291280903, new ButtonLabels(10), false);
    public static final m1.i_2 cachedLambda11 = new m1.i_2(-2029794434, new ButtonLabels(11), false);
    public static final m1.i_2 cachedLambdaPrimary = new m1.i_2(1666377704, new ContentLambda(0), false);
    public static final m1.i_2 cachedLambdaSecondary = new m1.i_2(1192351721, new ContentLambda(1), false);
}
