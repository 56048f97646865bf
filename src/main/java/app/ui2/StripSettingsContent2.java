/*
 * Forwards stored row arguments, together with the Composer it receives, to
 * ShizukuStatusKt.ShizukuStatusRow, so the row can be supplied as Function2 content.
 */
package app.ui2;

import androidx.compose.runtime.Composer;

import companion2.InstallState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class StripSettingsContent2 implements Function2 {
    public final boolean enabled;
    public final InstallState item;
    /**
     * The four callbacks are all Function0, so the compiler cannot catch a swap between them. They
     * reach ShizukuStatusRow in the order onEdit, onToggle, onDelete, onRename.
     */
    public final Function0 onEdit;
    public final Function0 onToggle;
    public final Function0 onDelete;
    public final Function0 onRename;
    public final int index;
    public final int changedFlags;
    public final int defaultFlags;

    public StripSettingsContent2(boolean $enabled, InstallState $item, Function0 $onEdit, Function0 $onToggle, Function0 $onDelete, Function0 $onRename, int $index, int $changedFlags, int $defaultFlags, int $composed) {
        this.enabled = $enabled;
        this.item = $item;
        this.onEdit = $onEdit;
        this.onToggle = $onToggle;
        this.onDelete = $onDelete;
        this.onRename = $onRename;
        this.index = $index;
        this.changedFlags = $changedFlags;
        this.defaultFlags = $defaultFlags;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        Composer composer = (Composer) p0;
        // The changed value is always b1.j_2.D(1), and p1 is never read. changedFlags goes to
        // ShizukuStatusRow as an ordinary argument next to index and defaultFlags.
        int changed = b1.j_2.D(1);
        ShizukuStatusKt.ShizukuStatusRow(this.enabled, this.item, this.onEdit, this.onToggle, this.onDelete, this.onRename, this.index, this.changedFlags, this.defaultFlags, composer, changed);
        return Unit.INSTANCE;
    }
}
