package app.style;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.mediarouter.app.MediaRouteButton;

/**
 * Colours views that cannot be tinted from their layout.
 */
public class ViewStyler {

    /**
     * Gives a cast button its icon in one colour: the media router's remote-route icon is read
     * from its theme, tinted and set on the button.
     */
    public static void tint(MediaRouteButton button, Context context, int color) {
        // Attributes are resolved against the media router theme laid over the caller's context,
        // so the drawable comes from that theme whatever the app theme is.
        Context castContext = new ContextThemeWrapper(context, androidx.mediarouter.R.style.Theme_MediaRouter);
        TypedArray a = castContext.obtainStyledAttributes(null, androidx.mediarouter.R.styleable.MediaRouteButton,
                androidx.mediarouter.R.attr.mediaRouteButtonStyle, 0);
        Drawable drawable = a.getDrawable(androidx.mediarouter.R.styleable.MediaRouteButton_externalRouteEnabledDrawable);
        // The TypedArray is recycled once the drawable is read and must not be touched after this.
        a.recycle();
        // If the theme gives no drawable, the button keeps its current icon.
        if (drawable != null) {
            // mutate() gives this drawable its own state, so the tint does not reach other users
            // of the same resource.
            drawable = DrawableCompat.wrap(drawable).mutate();
            DrawableCompat.setTint(drawable, color);
            button.setRemoteIndicatorDrawable(drawable);
        }
    }
}
