package wled;

import app.state.MapUtils;

import dispatch.CoroutineContextHolder;
import dispatch.CoroutineDispatchers;

import jobs.CoroutineBuilders;
import jobs.DispatcherHolder;
import jobs.JobHandle;
import jobs.JobImpl;

import scopes.ClaimScope;

public final class DeviceScope {
   public final ClaimScope scope;
   /**
    * Null until assigned elsewhere; the constructor never sets it.
    */
   public JobHandle job;

   public DeviceScope() {
      JobImpl parentJob = CoroutineBuilders.newJob();
      CoroutineContextHolder dispatcher = DispatcherHolder.DEFAULT;
      // Each instance builds its own new job, so scopes of different instances never share one.
      this.scope = CoroutineBuilders.scopeOf(MapUtils.combine(parentJob, CoroutineDispatchers.IO));
   }
}
