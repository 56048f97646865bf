/*
 * Empty ModelConstants subclass; a shared instance lives in ModelConstants.EMPTY.
 */
package app.model;

public final class EmptyModel extends ModelConstants {


}
