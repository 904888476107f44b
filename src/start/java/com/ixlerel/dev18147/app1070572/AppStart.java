/*
 * Drives the real launcher under Robolectric against a local HTTP server. Each service the
 * activity starts is run synchronously on the test thread, the main looper is pumped until rows
 * appear, and then the action bar title, the laid-out rows and a drawn bitmap of the decor view
 * are written out. The server is stopped in finally, so the port is freed even when a step throws.
 */
package com.ixlerel.dev18147.app1070572;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import feedserver.FeedServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start under Robolectric: serves stubs/feeds on this machine, opens the launcher screen
 * (the first of R.array.activity_000_classes), runs the refresh it starts, prints the rows the list
 * shows and saves a screenshot (-Dscreenshot=path, target/start-screenshot.png by default).
 * Run it with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Port 18147 must be free on this machine; the feeds the app requests are served from
        // stubs/feeds.
        HttpServer server = FeedServer.start(18147, new File("stubs/feeds"));
        try {
            // The launcher is resolved by name at run time, relative to this package, so changing
            // which screen launches needs no edit here.
            String launcher = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.activity_000_classes)[0];
            Class<? extends Activity> screen = Class.forName(getClass().getPackage().getName() + "." + launcher).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen).setup().get();

            Intent refresh;
            // Each started service intent goes straight to onHandleIntent on this thread, so the
            // refresh has written the store before the list is polled.
            while ((refresh = shadowOf(activity).getNextStartedService()) != null) {
                Robolectric.buildService(RssService.class, refresh).create().get().onHandleIntent(refresh);
            }
            RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
            // Polls at most 200 times, 50 ms apart (about 10 s), until the adapter has items and
            // the RecyclerView has laid out children; past that the output just shows what is
            // there.
            for (int i = 0; i < 200 && (list.getAdapter().getItemCount() == 0 || list.getChildCount() == 0); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }

            // getItemCount counts every entry, while the loop below prints only the laid-out
            // children, so rows off screen are left out.
            System.out.println(((AppCompatActivity) activity).getSupportActionBar().getTitle() + ": " + list.getAdapter().getItemCount() + " entries");
            for (int i = 0; i < list.getChildCount(); i++) {
                ItemViewHolder row = (ItemViewHolder) list.getChildViewHolder(list.getChildAt(i));
                System.out.println("- " + row.title.getText() + " | " + row.description.getText() + " | " + row.date.getText());
            }

            View screenView = activity.getWindow().getDecorView();
            // NATIVE graphics mode makes draw produce real pixels; the decor view's size follows
            // from the qualifiers in @Config.
            Bitmap bitmap = Bitmap.createBitmap(screenView.getWidth(), screenView.getHeight(), Bitmap.Config.ARGB_8888);
            screenView.draw(new Canvas(bitmap));
            File file = new File(System.getProperty("screenshot", "target/start-screenshot.png"));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + file.getAbsolutePath());
        } finally {
            server.stop(0);
        }
    }
}
