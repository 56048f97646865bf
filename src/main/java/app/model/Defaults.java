/*
 * Exposes one shared DefaultEntry instance as the constant DEFAULT.
 */
package app.model;

public interface Defaults {
   public static final DefaultEntry DEFAULT = new DefaultEntry();


}
