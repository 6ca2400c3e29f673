package app.res.ids;

/**
 * Raw string resource ids; a stale value shows the wrong text or fails the lookup.
 */
public abstract class StringIds {
    public static int labelStringIdA = 2131951872, labelStringIdB = 2131952050, labelStringIdC = 2131952075, labelStringIdD = 2131952098, labelStringIdE = 2131952171, labelStringIdF = 2131952322, labelStringIdG = 2131952396, labelStringIdH = 2131952568, labelStringIdI = 2131952581;
}
