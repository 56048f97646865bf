/*
 * Creates five composable lambdas in the static initializer and keeps them as static finals, so
 * all readers share one instance of each. Four wrap ButtonLabels bodies built with 5 through 8;
 * the fifth wraps a function object from androidx.compose.ui.text built with 29.
 */
package app.license.ui;

import app.session.ButtonLabels;

import lambdas.ComposeLambda;

public abstract class ComposableSingletons {
  public static final ComposeLambda lambda1;
  public static final ComposeLambda lambda2;
  public static final ComposeLambda lambda3;
  public static final ComposeLambda lambda4;
  public static final ComposeLambda lambda5;

  static {
    ButtonLabels b1 = new ButtonLabels(5);
    lambda1 = new ComposeLambda(2118691748, b1, false);

    ButtonLabels b2 = new ButtonLabels(6);
    lambda2 = new ComposeLambda(305528155, b2, false);

    ButtonLabels b3 = new ButtonLabels(7);
    lambda3 = new ComposeLambda(315298716, b3, false);

    ButtonLabels b4 = new ButtonLabels(8);
    lambda4 = new ComposeLambda(543132362, b4, false);

    androidx.compose.ui.text.h_2 func = new androidx.compose.ui.text.h_2(29);
    lambda5 = new ComposeLambda(-110026379, func, false);
  }
}
