/*
 * Saves the name and label of WledDeviceResolver.resolveHost across a suspension. On resume,
 * invokeSuspend stores the result and calls resolveHost again with a null first argument and this
 * continuation.
 */
package wled;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class NameContinuation extends ContinuationImpl {
   public final WledDeviceResolver resolver;
   public String name;
   public Object result;
   public int label;

   public NameContinuation(WledDeviceResolver resolver, ContinuationImpl completion) {
      super(completion);
      this.resolver = resolver;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // The sign bit marks this continuation as being resumed.
      this.label |= Integer.MIN_VALUE;
      return this.resolver.resolveHost(null, this);
   }

}
