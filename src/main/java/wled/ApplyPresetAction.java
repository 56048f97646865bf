/*
 * Coroutine body that builds a light state as JSON and passes it, with the stored address, to
 * WledModeSwitcher.switchState, returning whatever that call returns. create copies switcher,
 * address and variant into a new instance bound to the given completion, and invoke runs create
 * and then invokeSuspend with Unit. Both states switch the light on, set live to false, and set
 * lor and transition to zero, then put a single segment with id 0 and palette 0 into seg. They
 * differ only in brightness, effect number and colour width, chosen by variant.
 */
package wled;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.ResultKt;
import kotlin.ranges.RangesKt;

public final class ApplyPresetAction extends SuspendLambda implements Function2<Object, Object, Object> {
   /**
    * Only 0 is handled on its own by create, invoke and invokeSuspend; any other value behaves
    * exactly like 1.
    */
   public final int variant;
   public final WledModeSwitcher switcher;
   public final String address;

   public ApplyPresetAction(WledModeSwitcher switcher, String address, Continuation completion, int variant) {
      // Arity 2 matches the scope and continuation pair that invoke receives.
      super(2, completion);
      this.variant = variant;
      this.switcher = switcher;
      this.address = address;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      // The value argument is ignored, so the scope given to invoke is never stored; a variant
      // other than 0 becomes 1 in the copy.
      int variant = this.variant;
      String address = this.address;
      WledModeSwitcher switcher = this.switcher;
      switch (variant) {
         case 0:
            return new ApplyPresetAction(switcher, address, completion, 0);
         default:
            return new ApplyPresetAction(switcher, address, completion, 1);
      }
   }

   @Override
   public final Object invoke(Object value, Object completionValue) {
      int variant = this.variant;
      CoroutineScope scope = (CoroutineScope)value;
      Continuation completion = (Continuation)completionValue;
      switch (variant) {
         case 0:
            // Both branches run the same steps, and each invocation works on a fresh instance, so
            // this object keeps no per-run state.
            return ((ApplyPresetAction) create(scope, completion)).invokeSuspend(Unit.INSTANCE);
         default:
            return ((ApplyPresetAction) create(scope, completion)).invokeSuspend(Unit.INSTANCE);
      }
   }

   // Variant 0 blanks segment 0; any other variant starts effect 132 at a fixed brightness.
   @Override
   public final Object invokeSuspend(Object result) {
      try {
         int variant = this.variant;
         String address = this.address;
         WledModeSwitcher switcher = this.switcher;
         switch (variant) {
            case 0: {
               Object suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
               // Rethrows at once if the coroutine was resumed with a failure, before any JSON is
               // built.
               ResultKt.throwOnFailure(result);
               JSONObject state = new JSONObject();
               state.put("on", true);
               state.put("live", false);
               state.put("lor", 0);
               state.put("transition", 0);
               JSONArray segments = new JSONArray();
               JSONObject segment = new JSONObject();
               segment.put("id", 0);
               segment.put("fx", 0);
               segment.put("pal", 0);
               JSONArray colors = new JSONArray();
               JSONArray color = new JSONArray();
               // Four zeros make one colour with four channels; the other variant puts only three.
               color.put(0);
               color.put(0);
               color.put(0);
               color.put(0);
               colors.put(color);
               segment.put("col", colors);
               segments.put(segment);
               state.put("seg", segments);
               return switcher.switchState(address, state);
            }
            default: {
               Object suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
               ResultKt.throwOnFailure(result);
               JSONObject state = new JSONObject();
               state.put("on", true);
               // coerceIn leaves 200 unchanged because it already lies between 1 and 255; only a
               // value outside that range would be clamped.
               state.put("bri", RangesKt.coerceIn(200, 1, 255));
               state.put("live", false);
               state.put("lor", 0);
               state.put("transition", 0);
               JSONArray segments = new JSONArray();
               JSONObject segment = new JSONObject();
               segment.put("id", 0);
               segment.put("fx", 132);
               segment.put("pal", 0);
               JSONArray colors = new JSONArray();
               JSONArray color = new JSONArray();
               color.put(0);
               color.put(0);
               color.put(0);
               colors.put(color);
               segment.put("col", colors);
               segments.put(segment);
               state.put("seg", segments);
               return switcher.switchState(address, state);
            }
         }
      } catch (Throwable thrown) {
         // Any Throwable, including the checked JSONException that put can raise, leaves unchanged
         // through sneakyThrow.
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows checked exceptions without declaring them.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is erased at run time, so the original Throwable propagates; the return type
      // only lets callers write throw.
      throw (T) thrown;
   }

}
