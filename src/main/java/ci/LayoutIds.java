package ci;

import com.brivano.etatsunis.R;

/**
 * The main activity layout and its two dialog layouts.
 */
public abstract class LayoutIds {
    public static int activityMain = R.layout.activity_main;
    public static int dialogPay = R.layout.dialog_pay;
    public static int dialogPopup = R.layout.dialog_popup;
}
