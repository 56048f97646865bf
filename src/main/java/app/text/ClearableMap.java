/*
 * Map of entries that clear empties after scanning it, with enabled, changed and paused flags; the
 * constructor sets only enabled, to true.
 */
package app.text;

import androidx.collection.MutableScatterMap;

import util.ResultUpdater;

public final class ClearableMap implements Clearable {
   public final MutableScatterMap entries;
   public boolean enabled;
   public boolean changed;
   public boolean paused;

   public ClearableMap() {
      this.enabled = true;
      this.entries = new MutableScatterMap();
   }

   public final void clear() {
      MutableScatterMap map = this.entries;
      Object[] values = map.values;
      long[] metadata = map.metadata;
      // lastGroup is the index of the last metadata word to scan; with fewer than two words it is
      // negative and the scan is skipped.
      int lastGroup = metadata.length - 2;
      // Visits every occupied slot of the map before it is emptied.
      if (lastGroup >= 0) {
         int group = 0;

         while (true) {
            long slots = metadata[group];
            // Each byte of a metadata word describes one slot; the masked test equals the full
            // mask only when every slot in the group is empty or deleted, so groups with no live
            // entry are passed over.
            if ((-9187201950435737472L & slots & (~slots << 7)) != -9187201950435737472L) {
               // For group 0 with lastGroup 2, ~(-2) is 1 and >>> 31 gives 0, so all 8 slots are
               // read; at group == lastGroup, ~0 is -1, >>> 31 gives 1, and only 7 slots are read.
               int slotCount = 8 - (~(group - lastGroup) >>> 31);

               for (int slot = 0; slot < slotCount; ++slot) {
                  // A low byte under 128 has its top bit clear, which marks an occupied slot.
                  if ((255L & slots) < 128L) {
                     Object value = values[(group << 3) + slot];
                     if (value instanceof ResultUpdater) {
                        ResultUpdater updater = (ResultUpdater) value;
                        Object[] items = updater.items;
                        int size = updater.size;
                        for (int item = 0; item < size; ++item) {
                           Object element = items[item];
                        }
                     }
                  }

                  slots >>= 8;
               }

               // A count below 8 means the final group was just read, so the scan ends.
               if (slotCount != 8) {
                  break;
               }
            }

            if (group == lastGroup) {
               break;
            }

            ++group;
         }
      }

      // Entries are removed only after the scan has visited every live value.
      map.clear();
   }

}
