/*
 * Holds sample text built at class load: one line from IntParser.repeat with 10 and "H", and two
 * copies of that line separated by a newline.
 */
package app.text2;

import strings.IntParser;

public abstract class TextConstants {
    public static final String placeholderLine = IntParser.repeat(10, "H");
    public static final String twoPlaceholderLines = TextConstants.placeholderLine + "\n" + TextConstants.placeholderLine;
}
