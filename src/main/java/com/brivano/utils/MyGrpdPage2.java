/*
 * Consent page 2 that, after the base setup, shows the given logo in its iv_logo view.
 */
package com.brivano.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;

import com.radios.radiolib.R;
import com.obtalin.ravenesslibrary.divers.BddParam;
import com.obtalin.ravenesslibrary.gestionapp.grpd.GrpdPage2;

public class MyGrpdPage2 extends GrpdPage2 {
    public MyGrpdPage2(View root, Typeface titre, Typeface defaut, Context context, int image_resource_logo, String app_name_v, BddParam bdd, boolean from_params) {
        super(root, titre, defaut, context, image_resource_logo, app_name_v, bdd, from_params);
    }

    /**
     * Looks up iv_logo under root on each call; if root lacks it, findViewById gives null and
     * setImageResource throws.
     */
    @Override
    public void myInit() {
        ((ImageView)root.findViewById(R.id.iv_logo)).setImageResource(image_resource_logo);
    }
}
