/*
 * Maps the text and background colour roles of the radio and podcast rows to colour resource ids.
 * Each role has a plain and a selected form.
 */
package resources;

import com.brivano.etatsunis.R;

/**
 * Text and background colours of the radio and podcast rows.
 */
public abstract class ColorRes {
    public static int category = R.color.textLvNomCateforieOff;
    public static int highlight = R.color.textLvLikeRadioOn;
    public static int inactive = R.color.inactive;
    public static int itemBackground = R.color.sep_radio;
    /**
     * This is the same colour resource as res.ColorRes.button_active_text.
     */
    public static int liked = R.color.blanc;
    public static int likes = R.color.textLvLikeLikedRadioOff;
    public static int name = R.color.textLvNomRadioOff;
    public static int selectedCategory = R.color.textLvNomCateforieOn;
    public static int selectedName = R.color.textLvNomRadioOn;
}
