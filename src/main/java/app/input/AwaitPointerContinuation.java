/*
 * Carries the saved scope, result and label of MapUtils.awaitPointer across a suspension. On
 * resume, invokeSuspend stores the value and calls awaitPointer again with a null first argument
 * and this object, so the call receives its earlier progress through these fields.
 */
package app.input;

import androidx.compose.ui.input.pointer.AwaitPointerEventScope;

import app.state.MapUtils;

import continuations.ContinuationImpl;

import kotlin.coroutines.Continuation;

public final class AwaitPointerContinuation extends ContinuationImpl {
   public AwaitPointerEventScope scope;
   public Object result;
   public int label;

   public AwaitPointerContinuation(Continuation completion) {
      super(completion);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // The sign bit marks this continuation as being resumed.
      this.label |= Integer.MIN_VALUE;
      return MapUtils.awaitPointer(null, this);
   }

}
