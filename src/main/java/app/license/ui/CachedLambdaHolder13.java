package app.license.ui;

import app.session.ButtonLabels;

/**
 * Built once at class load and shared by every caller. ButtonLabels receives 13.
 */
public abstract class CachedLambdaHolder13 {
    public static final m1.i_2 cachedLambda13 = new m1.i_2(1733213271, new ButtonLabels(13), false);
}
