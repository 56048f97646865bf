package app.model;

import sources.Source;
import sources.SourceInfo;

/**
 * Length and source are fixed at construction; source() returns that same object on every call.
 */
public final class CachedResult extends ResponseBody {
   public final long contentLength;
   public final SourceInfo source;

   public CachedResult(long contentLength, SourceInfo source) {
      this.contentLength = contentLength;
      this.source = source;
   }

   @Override
   public final HaLogTags contentType() {
      // Always null; this body reports no content type.
      return null;
   }

   @Override
   public final Source source() {
      return this.source;
   }

   @Override
   public final long contentLength() {
      return this.contentLength;
   }
}
