package ci;

import com.brivano.etatsunis.R;

/**
 * The main activity layout, its two dialog layouts and the consent page.
 */
public abstract class LayoutIds {
    public static int activityMain = R.layout.activity_main;
    public static int consentPage = R.layout.consent_page;
    /**
     * dialogPay and dialogPopup are the main activity's two dialogs.
     */
    public static int dialogPay = R.layout.dialog_pay;
    public static int dialogPopup = R.layout.dialog_popup;
}
