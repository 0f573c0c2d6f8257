/*
 * Boots the app's launcher activity under Robolectric on prepared local state, then prints its
 * visible view tree. show starts StoreServer and writes its URL to the config, writes a logged-in
 * session, turns PAY_USE on and inserts one cash row for store S001. It then resolves the launch
 * intent from the manifest, runs the activity up to resumed, drains the main looper and dumps the
 * tree. The server is stopped in finally whether or not the run fails.
 */
package com.callatra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callatra.stub.StoreServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Starts the app for a person: the server stand-in, a session as a login leaves it, then the manifest's launcher
 * under Robolectric; prints the view tree with its texts (and a PNG with -Drobolectric.graphicsMode=NATIVE
 * -Dscreen.png=PATH where NATIVE graphics load, x86). Not a test (no "Test" in the name): run it with mvn test -Dtest=LauncherScreen
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LauncherScreen {

    @Test
    public void show() throws Exception {
        StoreServer server = TestSupport.startServer();
        TestSupport.login("user01", "S001", "행복카페 강남점");
        // commit writes synchronously, so the flag is in place before the activity reads the
        // config.
        TestSupport.config().edit().putBoolean("PAY_USE", true).commit();
        // Keys and values alternate, and each value is stored as its string form.
        TestSupport.insert("cash", "kind", "3", "store_id", "S001", "available_balance", "125000", "outstanding_balance", "3000");
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is resolved by name from the manifest's launch intent, so the run follows
        // whatever activity the manifest declares.
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives create, start, postCreate, resume and visible; try-with-resources closes
        // the controller afterwards.
        try (ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, launch).setup()) {
            // Runs queued main-thread work, such as callbacks for network answers already posted,
            // before the tree is read.
            shadowOf(Looper.getMainLooper()).idle();
            View root = c.get().getWindow().getDecorView();
            StringBuilder sb = new StringBuilder("=== " + cls.getName() + "\n");
            dump(root, 0, sb);
            System.out.println(sb);
            String png = System.getProperty("screen.png");
            if (png != null) {
                // Needs laid-out sizes; a zero width or height makes createBitmap throw.
                Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bmp));
                try (OutputStream os = new FileOutputStream(new File(png))) {
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
                }
            }
        } finally {
            server.stop();
        }
    }

    private static void dump(View v, int depth, StringBuilder sb) {
        // Invisible and gone views are skipped together with all their children.
        if (v.getVisibility() != View.VISIBLE) return;
        sb.append("  ".repeat(depth)).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                // An id without a resource entry name throws, and the catch only leaves the name
                // off.
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Exception ignored) {
                // an id with no name
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(" \"").append(((TextView) v).getText()).append('"');
        sb.append('\n');
        if (v instanceof ViewGroup) {
            // Each child is dumped one level deeper, so its line is indented two more spaces.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), depth + 1, sb);
        }
    }
}
