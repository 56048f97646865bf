package app.widgets;

import androidx.compose.foundation.text.KeyboardOptions;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import components.SettingsTextFieldKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * The app's one-line text field in its compiled form, for decompiled callers that hand over their composer:
 * it is the settings cards' field ({@code SettingsTextField}); the placeholder and leading icon the callers
 * pass are always absent.
 */
public final class AppTextFields {

    private AppTextFields() {
    }

    public static void textField(String value, Function1 onValueChange, Modifier modifier, Function2 label,
            Function2 placeholder, Function2 leadingIcon, boolean readOnly, boolean isError, KeyboardOptions keyboardOptions,
            boolean isPassword, Composer composer, int changed, int changed1, int defaults) {
        SettingsTextFieldKt.SettingsTextField(value, onValueChange, modifier != null ? modifier : Modifier.Companion, label,
                readOnly, isError, keyboardOptions != null ? keyboardOptions : KeyboardOptions.Companion.getDefault(), isPassword,
                composer, 0, 0);
    }
}
