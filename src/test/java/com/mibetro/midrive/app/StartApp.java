/*
 * Starts the app from its launch intent and follows each activity it opens. Each one is built with
 * Robolectric until no new intent arrives within two seconds. The last screen built is drawn into
 * a bitmap and saved as a PNG. The text of each visible TextView on that screen is written, in
 * view-tree order, to a text file. Both files are named after that activity's simple class name.
 */
package com.mibetro.midrive.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * The host's part: starts the app as Android does (the Application from the manifest, then the
 * launcher activity), follows the screens it opens, and leaves a screenshot and the visible texts of
 * the screen it ends on in target/screenshots/.
 * mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Rule
    public final AppStatics statics = new AppStatics();

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Holds the screen built last; it is the one captured once the loop finds no further
        // intent.
        Activity screen = null;
        while (intent != null) {
            // The intent names its activity only by class name, so the class is loaded by
            // reflection and cast unchecked to an Activity type.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start and resume, so a screen that opens
            // the next one in those steps has done so by now.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            screen = controller.get();
            // screens opened by path start once ARouter's interceptors ran (on its own threads)
            intent = null;
            // Polls for up to 2000 ms in 20 ms steps, running queued main-looper work before each
            // look; if no intent arrives the loop ends and the current screen is the final one.
            for (long end = System.currentTimeMillis() + 2000; intent == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
                shadowOf(Looper.getMainLooper()).idle();
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        }
        View root = screen.getWindow().getDecorView();
        // setup has laid out the decor view, so its width and height size the bitmap; native
        // graphics mode makes draw render real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        // mkdirs leaves an existing folder as it is, so a rerun overwrites the files of a screen
        // with the same name.
        dir.mkdirs();
        String name = screen.getClass().getSimpleName();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        try (PrintWriter texts = new PrintWriter(new File(dir, name + ".txt"))) {
            dump(root, texts);
        }
        System.out.println("screen: " + name + " -> " + new File(dir, name + ".png").getAbsolutePath());
    }

    /**
     * Depth-first walk: a view that is not VISIBLE is skipped along with all of its children, and
     * each non-empty TextView text is written on its own line before any children are visited.
     */
    private static void dump(View view, PrintWriter out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
