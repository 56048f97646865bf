/*
 * Builds two shared PathSegment constants, Done and Close, once at class load, each with no points
 * and a weight of zero.
 */
package app.pathdata;

import android.graphics.PointF;

import androidx.graphics.path.PathSegment;

public abstract class EmptyPathSegments {
   public static final PathSegment CLOSE_SEGMENT;
   public static final PathSegment DONE_SEGMENT;

   static {
      // Each constant gets its own empty array, so the two never share a points array.
      PointF[] donePoints = new PointF[0];
      DONE_SEGMENT = new PathSegment(PathSegment.Type.Done, donePoints, 0f);
      PointF[] closePoints = new PointF[0];
      CLOSE_SEGMENT = new PathSegment(PathSegment.Type.Close, closePoints, 0f);

   }
}
