/*
 * Privacy screen that fetches the policy page as HTML the first time it is shown and displays it
 * in a scrollable text view. setVisible starts the load through HtmlLoader with the RadioApi
 * passed to the constructor, and the listener renders the HTML into the text once it arrives. The
 * close button returns to the list screen.
 */
package com.brivano.etatsunis.page;

import android.graphics.Typeface;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivano.etatsunis.MainActivity;
import com.brivano.etatsunis.R;

import app.radio.HtmlLoader;
import app.remote.ViewToggle;
import app.ui.panels.NavigationPanel;
import bf.RadioApi;

public class PagePrivacy extends ViewToggle {

    private LinearLayout grpdLayout;
    private TextView closeButton;
    private TextView messageText;

    RadioApi wsApi;
    /**
     * Guards the fetch so it is requested once per instance of this page.
     */
    boolean policyLoaded = false;

    public PagePrivacy(final MainActivity activity, View container, Typeface tfDefaut, final Typeface tfGros, RadioApi wsApi) {
        super(container);

        this.wsApi = wsApi;

        messageText = view.findViewById(R.id.tv_text_message);
        // Lets the text view scroll on its own, so a long policy does not need an outer scroll
        // view.
        messageText.setMovementMethod(new ScrollingMovementMethod());

        grpdLayout = view.findViewById(R.id.ll_grpd);
        // empty listener: consumes clicks on this layout
        grpdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        closeButton = view.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.navigation.navigateTo(NavigationPanel.Screen.LIST);
            }
        });

        messageText.setTypeface(tfDefaut);

        TextView privacy = view.findViewById(R.id.tv_text_privacy);
        privacy.setTypeface(tfGros);
    }

    @Override
    public void setVisible(boolean value) {

        // Only the first showing starts a load; the flag is set right after loadHtml is called, so
        // a load already in flight is not requested twice.
        if (value && !policyLoaded) {
            HtmlLoader policyLoader = new HtmlLoader(wsApi);
            policyLoader.setListener(new HtmlLoader.HtmlListener() {
                @Override
                public void onHtmlLoaded(String html) {
                    // Html.fromHtml converts the markup into styled text before display.
                    messageText.setText(Html.fromHtml(html));
                }
            });
            policyLoader.loadHtml("http://www.policy-host.example/privacy");
            policyLoaded = true;
        }

        super.setVisible(value);
    }
}
