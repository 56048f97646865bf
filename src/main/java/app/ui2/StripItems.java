package app.ui2;

import androidx.compose.runtime.Composer;

import l5.CardContent;

import com.cytelor.ambient.data.LedStrip;

import kotlin.jvm.functions.Function1;

/** One strip of a list in a card (HomeComposables.stripItem), for the strips card's column that calls it with its composer. */
public final class StripItems {

    private StripItems() {
    }

    public static void stripItem(LedStrip strip, Function1 onSelected, Object content, Function1 onChanged, Function1 onRemoved,
            Composer composer, int changed) {
        HomeComposables.stripItem(strip, onSelected, (CardContent) content, onChanged, onRemoved, composer, changed);
    }
}
