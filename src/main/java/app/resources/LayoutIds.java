/*
 * Holds one layout identifier as a non-final static int that any code can read or reassign.
 */
package app.resources;

public abstract class LayoutIds {
  public static int layoutId = 2131558642;
}
