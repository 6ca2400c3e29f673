/*
 * Exposes string resource ids as public static, non-final ints: some are read from the generated
 * R.string class when this class loads, others are fixed literals. Callers refer to them by these
 * field names.
 */
package app.res.ids;

import com.brivano.etatsunis.R;

public abstract class StringIds {
    public static int labelStringIdA = 2131951872, labelStringIdB = 2131952050, labelStringIdC = 2131952075, labelStringIdD = 2131952098, labelStringIdE = 2131952171, labelStringIdF = 2131952322, labelStringIdG = 2131952396, labelStringIdH = 2131952568, labelStringIdI = 2131952581;
    public static int defaultErrorMessage = R.string.defaultErrorMessage;
    public static int error_message = R.string.error_message;
    public static int loadError = R.string.loadError;
    public static int loading_error = R.string.loading_error;
    public static int noConnectionMessage = R.string.noConnectionMessage;
}
