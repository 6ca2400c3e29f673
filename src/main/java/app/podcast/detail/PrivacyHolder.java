/*
 * Shows the privacy policy panel and loads its HTML text from the privacy_url string the first
 * time the panel becomes visible. The constructor wires the views and a back button that returns
 * to the list screen. setVisible starts an HtmlLoader once and shows its answer as HTML with
 * tappable links.
 */
package app.podcast.detail;

import android.graphics.Typeface;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import bf.RadioApi;

import app.remote.ViewToggle;

import app.ui.panels.NavigationPanel;

import app.radio.HtmlLoader;

import res.IdRes;
import res.StringRes;

import com.brivano.etatsunis.MainActivity;

public class PrivacyHolder extends ViewToggle {

    private TextView policyText;
    LinearLayout clickableLayout;
    private TextView backButton;
    /**
     * Only ever set to true, so the policy is requested at most once per holder.
     */
    boolean privacyLoaded = false;

    RadioApi host;
    String privacyUrl;

    public PrivacyHolder(MainActivity activity, View rootView, Typeface font, Typeface boldFont, RadioApi host) {
        super(rootView);

        this.host = host;
        privacyUrl = activity.getString(StringRes.privacy_url);

        policyText = (TextView) view.findViewById(IdRes.TxtPrivacy);
        // LinkMovementMethod makes links inside the rendered HTML tappable.
        policyText.setMovementMethod(LinkMovementMethod.getInstance());

        clickableLayout = (LinearLayout) view.findViewById(IdRes.NoTouch);
        // The empty click listener makes the layout clickable, so it takes taps instead of passing
        // them to views beneath it.
        clickableLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

            }
        });

        backButton = view.findViewById(IdRes.TxtBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                activity.navigation.navigateTo(NavigationPanel.Screen.LIST);
            }
        });

        policyText.setTypeface(font);
        ((TextView) view.findViewById(IdRes.TxtLink)).setTypeface(boldFont);
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible && !privacyLoaded) {
            HtmlLoader htmlLoader = new HtmlLoader(host);
            htmlLoader.setListener(new HtmlLoader.HtmlListener() {
                @Override
                public void onHtmlLoaded(String html) {
                    policyText.setText(Html.fromHtml(html));
                }
            });
            htmlLoader.loadHtml(privacyUrl);
            // The flag is set when the request starts, not when it answers, so showing the panel
            // again never starts a second load.
            privacyLoaded = true;
        }

        // The base class changes visibility after the load check, whether or not a load was
        // started.
        super.setVisible(visible);
    }
}
