/*
 * Exposes one fixed integer id through a public static, non-final field.
 */
package app.res.misc;

public abstract class MiscIds {
    public static int pageIdValue = 2131363741;
}
