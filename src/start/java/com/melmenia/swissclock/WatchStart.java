/*
 * Runs as a Robolectric test and saves three pictures to target/start. The first is the watch face
 * after the host has run 4000 ms. The second is taken after a tap at the centre and 2000 ms more.
 * The third is the settings activity laid out at SIZE by SIZE pixels. Each save prints the
 * absolute path of the file it wrote.
 */
package com.melmenia.swissclock;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.melmenia.swissclock.config.ActivityConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start: plays Wear OS's part once and writes what the watch shows to target/start/*.png.
 * Run it with: mvn -B test -Pstart
 */
@RunWith(RobolectricTestRunner.class)
public class WatchStart {

    @Test
    public void start() throws IOException {
        WearHost.freshProcess();
        WearHost host = new WearHost();
        host.run(4000);
        save(host.screen, "watch.png");

        host.tap(WearHost.SIZE / 2, WearHost.SIZE / 2);
        host.run(2000);
        save(host.screen, "chrono.png");

        Activity settings = Robolectric.setupActivity(ActivityConfig.class);
        View root = settings.getWindow().getDecorView();
        // EXACTLY specs make the decor view take the watch's square size, since no real screen
        // sizes it here.
        root.measure(View.MeasureSpec.makeMeasureSpec(WearHost.SIZE, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(WearHost.SIZE, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, WearHost.SIZE, WearHost.SIZE);
        // The bitmap matches the laid-out size, so the whole view is captured.
        Bitmap picture = Bitmap.createBitmap(WearHost.SIZE, WearHost.SIZE, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        save(picture, "settings.png");
    }

    private static void save(Bitmap bitmap, String name) throws IOException {
        File dir = new File("target/start");
        // mkdirs creates target/start when it is missing and does nothing when it exists.
        // try-with-resources closes the stream even if compress throws, and PNG ignores the
        // quality of 100 because it is lossless.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + new File(dir, name).getAbsolutePath());
    }
}
