/*
 * Stores the fifteen values a caller passed to StripEditorKt.PositionSettings: four strings, a
 * position, an index, five callbacks, three layout ints and changed flags. When Compose invokes it
 * with a composer, it calls PositionSettings again with those same values. The stored changedFlags
 * are combined with 1 before going through b1.j_2.D, so a stored 6 becomes 7. The integer Compose
 * passes in is cast but not used.
 */
package app.ui2;

import androidx.compose.runtime.Composer;

import com.cytelor.ambient.data.StripPosition;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class StripItemComposable implements Function2 {
    public final String label;
    public final String subtitle;
    public final String detail;
    public final String address;
    public final StripPosition position;
    public final Integer index;
    public final Function1 onClick;
    public final Function1 onLongClick;
    public final Function1 onToggle;
    public final Function1 onBrightness;
    public final Function1 onDelete;
    public final int rowCount;
    public final int columnCount;
    public final int spanCount;
    public final int changedFlags;

    public StripItemComposable(String label, String subtitle, String detail, String address, StripPosition position, Integer index, Function1 onClick, Function1 onLongClick, Function1 onToggle, Function1 onBrightness, Function1 onDelete, int rowCount, int columnCount, int spanCount, int changedFlags) {
        this.label = label;
        this.subtitle = subtitle;
        this.detail = detail;
        this.address = address;
        this.position = position;
        this.index = index;
        this.onClick = onClick;
        this.onLongClick = onLongClick;
        this.onToggle = onToggle;
        this.onBrightness = onBrightness;
        this.onDelete = onDelete;
        this.rowCount = rowCount;
        this.columnCount = columnCount;
        this.spanCount = spanCount;
        this.changedFlags = changedFlags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // Argument order must match PositionSettings' parameters exactly. Neighbours share types
        // (four Strings, five Function1s, three ints), so a swapped pair would still compile but
        // deliver values to the wrong parameters.
        StripEditorKt.PositionSettings(this.label, this.subtitle, this.detail, this.address, this.position, this.index, this.onClick, this.onLongClick, this.onToggle, this.onBrightness, this.onDelete, this.rowCount, this.columnCount, this.spanCount, composer, b1.j_2.D(this.changedFlags | 1));
        return Unit.INSTANCE;
    }
}
