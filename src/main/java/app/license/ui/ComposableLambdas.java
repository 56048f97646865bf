/*
 * Builds four composable lambdas once, when the class loads, and keeps them in static finals so
 * every reader gets the same instances. Three wrap a ButtonLabels body and one wraps a
 * ContentLambda, each with its own integer and false; buttonContent holds the same object as
 * lambda2.
 */
package app.license.ui;

import app.session.ButtonLabels;

import lambdas.ComposeLambda;

public abstract class ComposableLambdas {
  public static final ComposeLambda lambda1;
  public static final ComposeLambda lambda2;
  public static final ComposeLambda lambda3;
  public static final ComposeLambda lambda4;
  /** lambda2 (the close label) under the name SettingsSheetContent reads it by. */
  public static final ComposeLambda buttonContent;

  static {
    ButtonLabels b1 = new ButtonLabels(4);
    lambda1 = new ComposeLambda(1936298510, b1, false);

    ButtonLabels b2 = new ButtonLabels(12);
    lambda2 = new ComposeLambda(311792875, b2, false);
    buttonContent = lambda2;

    ContentLambda cl = new ContentLambda(2);
    lambda3 = new ComposeLambda(-1129365966, cl, false);

    ButtonLabels b3 = new ButtonLabels(14);
    lambda4 = new ComposeLambda(48944774, b3, false);
  }
}
