package wled;

import java.util.List;
import java.util.Set;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Saved locals of matchModules: candidate list, visited set, current and resolved host and name, and
 * loop counters survive each suspension.
 */
public final class ConnectContinuation extends ContinuationImpl {

   public WledDeviceResolver resolver;
   public List candidates;
   public Set visited;
   public String currentHost;
   public String currentName;
   public List found;
   public String resolvedHost;
   public String resolvedName;
   public int attempt;
   public int index;
   public int size;
   public int retries;
   public Object result;
   public int label;
   public final WledHostAligner aligner;

   public ConnectContinuation(WledHostAligner aligner, ContinuationImpl completion) {
      super(completion);
      this.aligner = aligner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // The sign bit marks this continuation as being resumed.
      this.label |= Integer.MIN_VALUE;
      // Resumes by calling matchModules again with this continuation.
      return this.aligner.matchModules(null, null, this);
   }

}
