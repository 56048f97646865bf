/*
 * Response body over a buffered source that is already open, with a length fixed at construction.
 * It reports no media type.
 */
package app.model;

import okio.BufferedSource;
import okhttp3.MediaType;
import okhttp3.ResponseBody;

public final class CachedResult extends ResponseBody {
   /**
    * Returned as is by contentLength; nothing here checks it against the bytes the source actually
    * yields.
    */
   public final long contentLength;
   public final BufferedSource source;

   public CachedResult(long contentLength, BufferedSource source) {
      this.contentLength = contentLength;
      this.source = source;
   }

   @Override
   public final MediaType contentType() {
      return null;
   }

   @Override
   public final BufferedSource source() {
      return this.source;
   }

   @Override
   public final long contentLength() {
      return this.contentLength;
   }
}
