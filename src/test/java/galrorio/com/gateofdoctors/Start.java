/*
 * Starts the test server and the launcher activity and lets the app run for a set time. It then
 * prints which activity is in front and its visible texts, saves a PNG of the screen, and prints
 * how many /errorname reports the server received.
 */
package galrorio.com.gateofdoctors;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import galrorio.com.gateofdoctors.splash.SpNew;

// The start command (README): the server's replacement, then the launcher activity in Robolectric, the host.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void launch() throws Exception {
        Host.startServer();
        Host.launch(SpNew.class);
        // The run time comes from the start.millis system property, with eight seconds as the
        // default.
        Host.run(Long.getLong("start.millis", 8000));
        Activity front = Host.front();
        View screen = front.getWindow().getDecorView();
        System.out.println("Activity in front: " + front.getClass().getName());
        System.out.println("Visible texts: " + Host.visibleTexts(screen));
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The file goes under target, which must already exist, or the stream's constructor
        // throws.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
        System.out.println("Reports the server holds (/errorname): " + Host.server.received("/errorname").size());
        Host.stopServer();
    }
}
