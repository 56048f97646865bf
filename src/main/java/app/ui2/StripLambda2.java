/*
 * Holds two unrelated one-argument functions, chosen by the constructor used. The first writes a
 * new colour into state and starts a scene load. The second draws a rounded swatch and a
 * progress-driven check mark into a DrawScope. Both constructors reuse the same loosely typed
 * fields for different types, so invoke casts each field according to kind, and the wrong cast
 * throws ClassCastException. The drawing branch rewinds cached Path and PathMeasure objects from
 * drawState on each call instead of allocating new ones.
 */
package app.ui2;

import androidx.compose.runtime.State;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.geometry.CornerRadius;
import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.geometry.Size;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.Path;
import androidx.compose.ui.graphics.PathMeasure;
import androidx.compose.ui.graphics.drawscope.DrawScope;
import androidx.compose.ui.graphics.drawscope.Fill;
import androidx.compose.ui.graphics.drawscope.Stroke;
import androidx.compose.ui.util.MathHelpersKt;

import com.cytelor.ambient.data.PreferencesManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineScope;

public final class StripLambda2 implements Function1 {
    public final int kind;
    public final State selectedColor;
    public final State paletteColor;
    public final Object coroutineScope;
    public final Object stateBrush;
    public final Object onComplete;
    public final Object drawState;
    public final State brightnessState;
    public final State progressState;

    /**
     * For kind 0, stateBrush holds the SceneControls state, coroutineScope the scope, onComplete
     * the completion callback, and drawState the PreferencesManager.
     */
    public StripLambda2(MutableState selectedColor, MutableState paletteColor, CoroutineScope coroutineScope, MutableState stateBrush, Function0 onComplete, PreferencesManager preferencesManager, MutableState brightnessState, MutableState progressState) {
        this.kind = 0;
        this.selectedColor = selectedColor;
        this.paletteColor = paletteColor;
        this.coroutineScope = coroutineScope;
        this.stateBrush = stateBrush;
        this.onComplete = onComplete;
        this.drawState = preferencesManager;
        this.brightnessState = brightnessState;
        this.progressState = progressState;
    }

    /**
     * For kind 1, stateBrush is the swatch outline Stroke, coroutineScope is the State driving the
     * check's shape, onComplete is the check Stroke, and drawState is the y0.k0_2 path cache.
     */
    public StripLambda2(State selectedColor, State paletteColor, Stroke stroke, State brightnessState, State progressState, State controlProgress, Stroke checkStroke, y0.k0_2 drawCache) {
        this.kind = 1;
        this.selectedColor = selectedColor;
        this.paletteColor = paletteColor;
        this.stateBrush = stroke;
        this.brightnessState = brightnessState;
        this.progressState = progressState;
        this.coroutineScope = controlProgress;
        this.onComplete = checkStroke;
        this.drawState = drawCache;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                int newColor = ((Integer) obj).intValue();
                ((MutableState) this.selectedColor).setValue(Integer.valueOf(newColor));
                ((MutableState) this.paletteColor).setValue(false);
                // Both state writes happen before the load is built, so SceneLoadCoroutine
                // receives selectedColor already holding the new value. It also gets the
                // SceneControls value current at this moment, and it goes to x5.y.t with the scope
                // and 3.
                x5.y.t((CoroutineScope) this.coroutineScope, null, new SceneLoadCoroutine(ControlType.PALETTE, (Function0) this.onComplete, (PreferencesManager) this.drawState, (PreferencesManager.SceneControls) ((MutableState) this.stateBrush).getValue(), (MutableState) this.selectedColor, (MutableState) this.brightnessState, (MutableState) this.progressState, null), 3);
                break;
            default:
                DrawScope drawWithCache = (DrawScope) obj;
                long selectedColorValue = DrawForms.packed(this.selectedColor.getValue());
                long paletteColorValue = DrawForms.packed(this.paletteColor.getValue());
                // The corner radius scales with density: with y0.r0_2.c at 8 and density 2.5,
                // cornerRadius is 20.
                float cornerRadius = drawWithCache.getDensity() * y0.r0_2.c;
                float halfStroke = ((Stroke) this.stateBrush).getWidth() / 2.0f;
                // A Compose Size keeps its width in the upper 32 bits, so this reads the width.
                // The swatch uses it for both sides.
                float squareSize = Float.intBitsToFloat((int) (DrawForms.size(drawWithCache) >> 32));
                // When the two colours match, one filled rounded square covers the whole area.
                // Otherwise an inset fill is drawn plus an outline in paletteColor.
                if (selectedColorValue == paletteColorValue) {
                    // Each long packs the same float into both halves (x and y, or width and
                    // height). The 0xffffffffL mask stops a negative bit pattern from
                    // sign-extending over the upper half.
                    DrawForms.roundRect(drawWithCache, selectedColorValue, 0L, ((long) Float.floatToRawIntBits(squareSize) << 32) | (Float.floatToRawIntBits(squareSize) & 0xffffffffL), ((long) Float.floatToRawIntBits(cornerRadius) << 32) | (Float.floatToRawIntBits(cornerRadius) & 0xffffffffL), Fill.INSTANCE);
                } else {
                    float strokeWidth = ((Stroke) this.stateBrush).getWidth();
                    float innerSize = squareSize - strokeWidth * 2;
                    float innerRadius = Math.max(0.0f, cornerRadius - strokeWidth);
                    // Example: squareSize 48 with a stroke of 4 gives a fill at offset (4,4), size
                    // 40, with radius max(0, cornerRadius - 4).
                    DrawForms.roundRect(drawWithCache, selectedColorValue, ((long) Float.floatToRawIntBits(strokeWidth) << 32) | (Float.floatToRawIntBits(strokeWidth) & 0xffffffffL), ((long) Float.floatToRawIntBits(innerSize) << 32) | (Float.floatToRawIntBits(innerSize) & 0xffffffffL), ((long) Float.floatToRawIntBits(innerRadius) << 32) | (Float.floatToRawIntBits(innerRadius) & 0xffffffffL), Fill.INSTANCE);
                    float outlineSize = squareSize - strokeWidth;
                    float outlineRadius = cornerRadius - halfStroke;
                    // A stroke is centred on its outline. With the same numbers, offset 2 and size
                    // 44 put the outer edge at 0 and the inner edge at 4, meeting the fill
                    // exactly.
                    DrawForms.roundRect(drawWithCache, paletteColorValue, ((long) Float.floatToRawIntBits(halfStroke) << 32) | (Float.floatToRawIntBits(halfStroke) & 0xffffffffL), ((long) Float.floatToRawIntBits(outlineSize) << 32) | (Float.floatToRawIntBits(outlineSize) & 0xffffffffL), ((long) Float.floatToRawIntBits(outlineRadius) << 32) | (Float.floatToRawIntBits(outlineRadius) & 0xffffffffL), (Stroke) this.stateBrush);
                }
                long lineColor = DrawForms.packed(this.brightnessState.getValue());
                float pathProgress = ((Number) this.progressState.getValue()).floatValue();
                float controlProgress = ((Number) ((State) this.coroutineScope).getValue()).floatValue();
                float cachedSize = Float.intBitsToFloat((int) (DrawForms.size(drawWithCache) >> 32));
                // At controlProgress 0, the points are (0.2,0.5), (0.4,0.7) and (0.8,0.3) of the
                // size, forming a check mark. At 1, every y reaches 0.5 and the middle x reaches
                // 0.5, forming a flat line. centerY stays 0.5 at any progress.
                float controlY1 = MathHelpersKt.lerp(0.4f, 0.5f, controlProgress);
                float controlY2 = MathHelpersKt.lerp(0.7f, 0.5f, controlProgress);
                float centerY = MathHelpersKt.lerp(0.5f, 0.5f, controlProgress);
                float endY = MathHelpersKt.lerp(0.3f, 0.5f, controlProgress);
                Path path = ((y0.k0_2) this.drawState).a;
                // Rewinding clears the cached path so the previous frame's points are not drawn
                // again.
                path.rewind();
                path.moveTo(0.2f * cachedSize, centerY * cachedSize);
                path.lineTo(controlY1 * cachedSize, controlY2 * cachedSize);
                path.lineTo(0.8f * cachedSize, cachedSize * endY);
                y0.k0_2 checkCache = (y0.k0_2) this.drawState;
                PathMeasure measure = checkCache.b;
                // forceClosed false keeps the two-segment polyline open, so its length excludes
                // any closing edge back to the start.
                measure.setPath(path, false);
                Path segment = checkCache.c;
                segment.rewind();
                // Only the first pathProgress fraction is copied: at 0.5 of a total length of 40,
                // the segment ends 20 along. startWithMoveTo true begins it with a move, so no
                // line runs in from the origin.
                measure.getSegment(0.0f, measure.getLength() * pathProgress, segment, true);
                DrawForms.path(drawWithCache, checkCache.c, lineColor, (Stroke) this.onComplete);
                break;
        }
        return Unit.INSTANCE;
    }
}
