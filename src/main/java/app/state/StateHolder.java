/*
 * Mutable holder for a name, four task handles, a start and an end path record, and an extras map,
 * with no behaviour of its own.
 */
package app.state;

import java.util.HashMap;

import paths.PathRecord;

import tasks.TaskHandle;

public final class StateHolder {

   public String name;
   public TaskHandle onStart;
   public TaskHandle onUpdate;
   public TaskHandle onEnd;
   public PathRecord startRecord;
   public PathRecord endRecord;
   public TaskHandle onFinish;
   public HashMap extras;
}
