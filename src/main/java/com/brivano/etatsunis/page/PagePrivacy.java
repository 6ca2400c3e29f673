package com.brivano.etatsunis.page;

import android.graphics.Typeface;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.radios.radiolib.utils.WsApiBase;
import com.radios.radiolib.wrapper.WrapperGetPolicy;
import com.obtalin.ravenesslibrary.divers.MyPage;
import com.brivano.etatsunis.MainActivity;
import com.brivano.etatsunis.R;
import com.brivano.etatsunis.include.Menu;

/**
 * Privacy page. The policy HTML is fetched the first time the page is shown, and the close control
 * returns to the radio list.
 */
public class PagePrivacy extends MyPage {

    private LinearLayout grpdLayout;
    private TextView closeButton;
    private TextView messageText;

    WsApiBase wsApi;
    boolean policyLoaded = false;

    public PagePrivacy(final MainActivity activity, View container, Typeface tfDefaut, final Typeface tfGros, WsApiBase wsApi) {
        super(container);

        this.wsApi = wsApi;

        messageText = root.findViewById(R.id.tv_text_message);
        // ScrollingMovementMethod lets the TextView scroll on its own when the policy is longer
        // than the view.
        messageText.setMovementMethod(new ScrollingMovementMethod());

        grpdLayout = root.findViewById(R.id.ll_grpd);
        // empty listener: consumes clicks on this layout
        grpdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        closeButton = root.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.menu.setPageActive(Menu.page.LIST_RADIO);
            }
        });

        messageText.setTypeface(tfDefaut);

        TextView privacy = root.findViewById(R.id.tv_text_privacy);
        privacy.setTypeface(tfGros);
    }

    @Override
    public void setDisplayed(boolean value) {

        // policyLoaded is set right after the request starts, not when the HTML arrives. A failed
        // load is therefore never retried while this page object lives.
        if (value && !policyLoaded) {
            WrapperGetPolicy wrapperGetPolicy = new WrapperGetPolicy(wsApi);
            wrapperGetPolicy.setOnEvent(new WrapperGetPolicy.OnEvent() {
                @Override
                public void OnGetHtml(String html) {
                    // The fetched HTML is rendered through Html.fromHtml instead of being shown as
                    // raw markup.
                    messageText.setText(Html.fromHtml(html));
                }
            });
            wrapperGetPolicy.execute("http://www.policy-host.example/privacy");
            policyLoaded = true;
        }

        super.setDisplayed(value);
    }
}
