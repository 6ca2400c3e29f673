/*
 * Loading view tied to this app's layout: it passes everything to ViewStyle, names the middle
 * block as the action view and binds the title text and button container.
 */
package com.brivano.utils;

import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtalin.ravenesslibrary.gestionapp.objet.ParamGestionApp;
import com.brivano.etatsunis.R;

import app.ads.ViewStyle;

public class MyLoading extends ViewStyle {
    public MyLoading(View v, Typeface typeSemibold, Typeface defautRegular, ParamGestionApp paramGestionApp, boolean annulation_autorisee, Listener listener) {
        super(v, typeSemibold, defautRegular, paramGestionApp, annulation_autorisee, listener);
    }

    @Override
    public View getActionView() {
        // The middle block of the loading layout is the view returned as the action view.
        return rootView.findViewById(R.id.ll_block_middle);
    }

    @Override
    public void bindViews() {
        // Fills ViewStyle's titleText and contentLayout from rootView; the casts throw if the
        // layout's views have other types.
        titleText= (TextView)rootView.findViewById(R.id.tv_loading_value);
        contentLayout=(LinearLayout)rootView.findViewById(R.id.ll_button);
    }
}
