package com.elrebex.callshow;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrebex.callshow.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stands in for the host that starts the app (README's start command; not one of the tests): starts
 * the server stand-in, launches the MAIN/LAUNCHER activity from the manifest as Android would,
 * follows the activities it starts, lets the main looper run while the app talks to the server,
 * then prints the texts on the screen and writes a PNG of the top activity's window.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void start() throws Exception {
        System.out.println("server stand-in: " + TestServer.start());
        Application app = RuntimeEnvironment.getApplication();

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(app, info.activityInfo.name);
        Activity top = launchFollowing(app, launch);

        long runMillis = Long.getLong("callshow.run.millis", 5000);
        long end = System.currentTimeMillis() + runMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        View decor = top.getWindow().getDecorView();
        System.out.println("screen: " + top.getClass().getName());
        printTexts(decor);

        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("callshow.screen", "target/screen.png"));
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen image: " + png.getAbsolutePath());
    }

    /**
     * Starts the activity, then each activity that it starts in turn, and returns the one on top.
     * The system's permission dialog is played as a user who allows all.
     */
    private static Activity launchFollowing(Application app, Intent intent) throws ClassNotFoundException {
        Deque<Activity> shown = new ArrayDeque<>();
        while (intent != null) {
            if (intent.getComponent() == null) {
                ShadowActivity.PermissionsRequest request = shadowOf(shown.peek()).getLastRequestedPermission();
                System.out.println("system permission dialog, allowed: " + Arrays.toString(request.requestedPermissions));
                shadowOf(app).grantPermissions(request.requestedPermissions);
                shown.peek().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                        new int[request.requestedPermissions.length]);
            } else {
                System.out.println("start: " + intent.getComponent().getClassName());
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                shown.push(Robolectric.buildActivity(type, intent).setup().get());
            }
            shadowOf(Looper.getMainLooper()).idle();
            while (shown.size() > 1 && shown.peek().isFinishing()) {
                shown.pop();
            }
            intent = shadowOf(app).getNextStartedActivity();
        }
        return shown.peek();
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println("text: " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
