/*
 * Maps the colour roles of the pages and category rows to colour resource ids in the app's R
 * class. The fields are public static and not final, so code can reassign a role at run time and
 * every later reader gets the new id.
 */
package res;

import com.brivano.etatsunis.R;

/**
 * Text and background colours of the pages and of the category rows.
 */
public abstract class ColorRes {
    public static int BottomColor = R.color.BottomColor;
    public static int button_active_text = R.color.blanc;
    public static int button_inactive_text = R.color.bleu;
    public static int clrLblEnabled = R.color.clrLblEnabled;
    public static int fieldErrorText = R.color.inputRouge;
    public static int fieldText = R.color.inputGris;
    public static int lockedText = R.color.black;
    public static int selected_text = R.color.selected_text;
    public static int unselected_background = R.color.unselected_background;
    public static int unselected_text = R.color.unselected_text;
}
