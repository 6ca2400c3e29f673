/*
 * Holds two resource identifiers as non-final static ints that any code can reassign.
 */
package app.resources;

public abstract class ResourceIds {
  public static int firstId = 2131362412;
  public static int secondId = 2131363635;
}
