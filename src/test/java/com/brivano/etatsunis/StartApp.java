package com.brivano.etatsunis;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ci.IdRes;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start in its host: `mvn -q test -Dtest=StartApp`. Not a test (its name is outside
 * the test patterns): it starts the stub server and MainActivity, waits for the list, prints what
 * the screen shows and writes target/screen.png when the host's graphics can draw it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Stopped in finally, so the server's port is freed even when the start fails.
        AppHarness harness = new AppHarness();
        try {
            MainActivity activity = harness.start();
            View root = activity.getWindow().getDecorView();
            // Measured and laid out by hand at 1080×1920, so the list has children and the bitmap
            // has content.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            System.out.println("Screen: " + activity.navigation.getCurrentScreen()
                    + (activity.findViewById(IdRes.adConsentLayout).getVisibility() == View.VISIBLE ? ", under the consent page" : ""));
            RecyclerView list = activity.findViewById(IdRes.recyclerView);
            for (int i = 0; i < list.getChildCount(); i++) {
                // Only rows the list has laid out are printed.
                TextView name = list.getChildAt(i).findViewById(resources.IdRes.radioName);
                if (name != null) System.out.println("  " + name.getText());
            }
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            // Needs the native graphics mode set on the class to draw real pixels.
            root.draw(new Canvas(bitmap));
            File out = new File("target/screen.png");
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("Screenshot: " + out.getAbsolutePath());
        } finally {
            harness.stop();
        }
    }
}
