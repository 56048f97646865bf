/*
 * Holds the suspended state of a call that awaits a task: invokeSuspend stores the value it was
 * resumed with and hands itself back to task.await, so waiting continues from the fields kept
 * here.
 */
package app.coroutine;

import continuations.ContinuationImpl;

import tasks.TaskHandle;

public final class ResultContinuation extends ContinuationImpl {
   public final TaskHandle task;
   public Object result;
   public int label;

   public ResultContinuation(TaskHandle task, ContinuationImpl completion) {
      super(completion);
      this.task = task;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // The sign bit marks this continuation as being resumed.
      this.label |= Integer.MIN_VALUE;
      return this.task.await(this);
   }

}
