/*
 * Caches PathSegment.Type.values() once, because each call to values() returns a new copy of the
 * array.
 */
package app.pathdata;

import androidx.graphics.path.PathSegment;

public abstract class PathSegmentTypes {
   public static final PathSegment.Type[] SEGMENT_TYPES = PathSegment.Type.values();


}
