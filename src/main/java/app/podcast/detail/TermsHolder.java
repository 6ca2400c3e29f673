/*
 * Shows the terms in a scrolling panel, fetching their HTML from a URL held in string resources
 * the first time the panel is shown and rendering it with Html.fromHtml. The back button returns
 * to the list screen.
 */
package app.podcast.detail;

import android.graphics.Typeface;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import bf.RadioApi;

import res.IdRes;
import res.StringRes;

import com.brivano.etatsunis.MainActivity;

import app.radio.HtmlLoader;
import app.remote.ViewToggle;
import app.ui.panels.NavigationPanel;

public class TermsHolder extends ViewToggle {
    RadioApi host;
    /**
     * Set once the terms request has started, so later showings keep the text already set.
     */
    boolean cguShown = false;
    private TextView cguText;
    LinearLayout closeArea;
    private TextView backButton;
    String termsUrl;

    public TermsHolder(MainActivity activity, View view, Typeface font, Typeface titleFont, RadioApi host) {
        super(view);
        this.host = host;
        termsUrl = activity.getString(StringRes.terms_url);
        cguText = view.findViewById(IdRes.text_terms);
        // Lets the text view scroll on its own, without a surrounding scroll container.
        cguText.setMovementMethod(new ScrollingMovementMethod());

        closeArea = view.findViewById(IdRes.layout_content);
        // An empty listener makes the content area clickable, so taps on it don't reach views
        // behind the panel.
        closeArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        backButton = view.findViewById(IdRes.button_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.navigation.navigateTo(NavigationPanel.Screen.LIST);
            }
        });


        cguText.setTypeface(font);
        ((TextView) view.findViewById(IdRes.text_terms_title)).setTypeface(titleFont);
    }

    @Override
    public void setVisible(boolean visible) {
        // Requests only on the first showing; the flag is set as soon as the request starts,
        // whatever its outcome.
        if (visible && !cguShown) {
            HtmlLoader htmlLoader = new HtmlLoader(host);
            htmlLoader.setListener(new HtmlLoader.HtmlListener() {
                @Override
                public void onHtmlLoaded(String html) {
                    cguText.setText(Html.fromHtml(html));
                }
            });
            htmlLoader.loadHtml(termsUrl);
            cguShown = true;
        }
        super.setVisible(visible);
    }
}
