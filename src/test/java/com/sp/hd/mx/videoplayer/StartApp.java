/*
 * Renders the started app's whole window to a PNG instead of asserting anything. NATIVE graphics
 * mode makes Robolectric draw real pixels, so the bitmap shows the laid-out page rather than a
 * blank image.
 */
package com.sp.hd.mx.videoplayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: `mvn -q test -Dtest=StartApp` launches the app with sample videos, prints what the
 * Videos page lists and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BaseActivity activity = AppRunner.start();
        System.out.println("Videos page: " + AppRunner.column(AppRunner.list(activity), "title"));
        View root = activity.getWindow().getDecorView();
        // The bitmap is sized to the decor view after layout, so it covers the whole window,
        // including bars.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect on it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }
}
