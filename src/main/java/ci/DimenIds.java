/*
 * Names ten dimension resources in two sets of five, buttonSize1 to buttonSize5 and
 * mainButtonSize1 to mainButtonSize5, each field holding the R.dimen of its own name.
 */
package ci;

import com.brivano.etatsunis.R;

/**
 * Player button sizes, from the largest to the smallest step.
 */
public abstract class DimenIds {
    public static int buttonSize1 = R.dimen.buttonSize1;
    public static int buttonSize2 = R.dimen.buttonSize2;
    public static int buttonSize3 = R.dimen.buttonSize3;
    public static int buttonSize4 = R.dimen.buttonSize4;
    public static int buttonSize5 = R.dimen.buttonSize5;
    /**
     * Each mainButtonSize is a separate resource from the buttonSize of the same step.
     */
    public static int mainButtonSize1 = R.dimen.mainButtonSize1;
    public static int mainButtonSize2 = R.dimen.mainButtonSize2;
    public static int mainButtonSize3 = R.dimen.mainButtonSize3;
    public static int mainButtonSize4 = R.dimen.mainButtonSize4;
    public static int mainButtonSize5 = R.dimen.mainButtonSize5;
}
