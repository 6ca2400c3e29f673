package com.brivano.utils;

import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtalin.ravenesslibrary.gestionapp.MyLoadingAbstract;
import com.obtalin.ravenesslibrary.gestionapp.objet.ParamGestionApp;
import com.brivano.etatsunis.R;

/**
 * Loading screen bound to views in this app's loading layout.
 */
public class MyLoading extends MyLoadingAbstract {
    public MyLoading(View v, Typeface typeSemibold, Typeface defautRegular, ParamGestionApp paramGestionApp, boolean annulation_autorisee, OnEvent oe) {
        super(v, typeSemibold, defautRegular, paramGestionApp, annulation_autorisee, oe);
    }

    @Override
    public View getBlockMiddle() {
        return root.findViewById(R.id.ll_block_middle);
    }

    /**
     * Assigns base-class fields by id; the layout must contain tv_loading_value and ll_button or
     * they stay null.
     */
    @Override
    public void initViews() {
        tv_loading_value= (TextView)root.findViewById(R.id.tv_loading_value);
        ll_button=(LinearLayout)root.findViewById(R.id.ll_button);
    }
}
