package com.zd.driver;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would, in Robolectric, with the company-server stand-in alongside:
 * boots AppApplication and the manifest's launcher activity, follows the screens the app starts by
 * itself (splash, then the welcome pages on a fresh install) and writes a screenshot of each to
 * target/screenshots (launcher.png first). Not part of mvn test: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @After
    public void tearDown() {
        AppTestSupport.tearDown();
    }

    @Test
    public void launch() throws Exception {
        Application app = AppTestSupport.setUp();
        Activity shown = AppTestSupport.launch();
        screenshot(shown, "launcher");
        // the start-up ends on the first screen that waits for the user
        for (long until = System.currentTimeMillis() + 5000; System.currentTimeMillis() < until; ) {
            AppTestSupport.step();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                shown = AppTestSupport.start(next);
                until = System.currentTimeMillis() + 5000;
                screenshot(shown, shown.getClass().getSimpleName());
            }
        }
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        AppTestSupport.step();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
        dir.mkdirs();
        File png = new File(dir, name + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(activity.getClass().getName() + " -> " + png.getAbsolutePath());
    }
}
