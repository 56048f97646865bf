package wled;

import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

public final class DeviceScope {
   public final CoroutineScope scope;
   /**
    * The running blink, if any; null until a blink is started (the constructor never sets it).
    */
   public Job blinkJob;

   public DeviceScope() {
      CompletableJob parentJob = JobKt.Job(null);
      CoroutineDispatcher dispatcher = Dispatchers.getDefault();
      // Each instance builds its own new job, so scopes of different instances never share one.
      this.scope = CoroutineScopeKt.CoroutineScope(parentJob.plus(Dispatchers.getIO()));
   }
}
