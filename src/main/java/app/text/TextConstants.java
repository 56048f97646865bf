/*
 * Holds one LocalHolder constant, wrapping an i_2 built from 21, created at class load.
 */
package app.text;

import ambient.ui.launch.LocalHolder;

import androidx.compose.ui.text.i_2;

public abstract class TextConstants {
   public static final LocalHolder DEFAULT_TEXT;

   static {
      DEFAULT_TEXT = new LocalHolder(new i_2(21));

   }
}
