package app.remote;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The app's two faces: regular for text, bold for titles. The app ships no font files, so they
 * are the system faces.
 */
public class FontManager {
    private final Typeface regular;
    private final Typeface bold;

    public FontManager(AssetManager assets) {
        regular = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        bold = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
    }

    public Typeface getRegularTypeface() {
        return regular;
    }

    public Typeface getBoldTypeface() {
        return bold;
    }

    /**
     * Sets the typeface on every TextView of the tree under root.
     */
    public static void applyTypeface(View root, Typeface typeface) {
        // TextView is tested before ViewGroup, so Buttons and other TextView subclasses also get
        // the face.
        if (root instanceof TextView) {
            ((TextView) root).setTypeface(typeface);
        } else if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            // The recursion covers the subtree at any depth.
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTypeface(group.getChildAt(i), typeface);
            }
        }
    }
}
