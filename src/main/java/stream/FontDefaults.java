/*
 * Holds a single shared LocalValue built from an i_2 instance with argument 26.
 */
package stream;

import ambient.ui.launch.LocalValue;

public abstract class FontDefaults {

    public static final LocalValue local = new LocalValue(new androidx.compose.ui.text.i_2(26));
}
