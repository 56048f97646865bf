/*
 * Keeps the list, iterator and label of AudioReactiveController.stop across suspensions. On
 * resume, invokeSuspend stores the value and calls stop again with a null first argument and this
 * object, so stop gets back its saved list and iterator.
 */
package wled;

import java.util.Iterator;
import java.util.List;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class IteratorContinuation extends ContinuationImpl {
   public final AudioReactiveController controller;
   public List items;
   public Iterator iterator;
   public Object result;
   public int label;

   public IteratorContinuation(AudioReactiveController controller, ContinuationImpl completion) {
      super(completion);
      this.controller = controller;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // The sign bit marks this continuation as being resumed.
      this.label |= Integer.MIN_VALUE;
      return this.controller.stop(null, this);
   }

}
