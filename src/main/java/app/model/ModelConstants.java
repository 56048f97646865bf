/*
 * Holds the shared EmptyModel instance, created when this class initialises.
 */
package app.model;

public abstract class ModelConstants {
   public static final EmptyModel EMPTY = new EmptyModel();


}
