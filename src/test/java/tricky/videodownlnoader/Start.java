/*
 * Runs one category through the real start path for manual viewing. It prints the spinner entries
 * and every row, then draws the window's decor view into a bitmap saved as target/screen.png. The
 * pick property chooses the category and defaults to 1.
 */
package tricky.videodownlnoader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app as a user would (see README): -Dpick taps a category, -Dgraph.sql names the data. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends RunningApp {

    @Test
    public void start() throws Exception {
        VideoActivity activity = open(Integer.getInteger("pick", 1));
        System.out.println("Spinner: " + spinnerEntries(activity));
        for (String row : rows(activity)) {
            System.out.println(row);
        }
        View screen = activity.getWindow().getDecorView();
        // Native graphics mode makes this drawing produce real pixels.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/screen.png");
    }
}
