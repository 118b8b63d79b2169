package com.elrebex.callshow.home;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import com.elrebex.callshow.R;
import com.elrebex.callshow.activity.MainActivity;
import com.elrebex.callshow.testing.TestServer;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeScratchTest
{
    static void run(int ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try { Thread.sleep(20); } catch (InterruptedException e) { }
        }
    }
    static void snap(View decor, String f) throws Exception {
        Bitmap b = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }
    @Test
    public void scratch() throws Exception
    {
        TestServer.start();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        run(3000);
        snap(a.getWindow().getDecorView(), "/tmp/home-s1.png");
        ((ViewGroup) a.findViewById(R.id.ctrl_home_tabstrip)).getChildAt(1).performClick();
        run(3000);
        snap(a.getWindow().getDecorView(), "/tmp/home-s2.png");
        ((ViewGroup) a.findViewById(R.id.ctrl_home_tabstrip)).getChildAt(2).performClick();
        run(1000);
        snap(a.getWindow().getDecorView(), "/tmp/home-s3.png");
        a.findViewById(R.id.ctrl_home_network_error).setVisibility(View.VISIBLE);
        run(300);
        snap(a.getWindow().getDecorView(), "/tmp/home-s4.png");
    }
}
