/*
 * Declares an empty abstract base type with no members or behavior.
 */
package app.radio;

public abstract class BaseLoader {
}
