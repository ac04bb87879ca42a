/*
 * Runs the app up to MainActivity, prints each tab label and the header title of the screen opened
 * inside it, and saves a PNG of the main window to target/screenshots/main.png. NATIVE graphics
 * mode makes Robolectric draw real pixels, so the bitmap holds the rendered layout.
 */
package com.talnovio.abae;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnovio.abae.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** The start (README): the app from its splash screen into the main screen, against the content server stand-in. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {
    @Test
    public void start() throws Exception {
        MainActivity main = AppTestSupport.startApp();
        LinearLayout tabs = main.findViewById(R.id.containerApplicationMenu);
        StringBuilder shown = new StringBuilder("Tabs:");
        for (int i = 0; i < tabs.getChildCount(); i++) {
            shown.append(" [").append(((TextView) tabs.getChildAt(i).findViewById(R.id.txtLabel)).getText()).append(']');
        }
        // The opened screen is the child window hosted by MainActivity's LocalActivityManager, not
        // MainActivity's own view tree.
        View screen = main.getLocalActivityManager().getCurrentActivity().getWindow().getDecorView();
        shown.append("\nOpened screen: ").append(((TextView) screen.findViewById(R.id.txtHeaderTitle)).getText());
        System.out.println(shown);

        View root = main.getWindow().getDecorView();
        // The decor view must already be laid out: a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target/screenshots").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screenshots/main.png")) {
            // PNG is lossless, so the quality argument of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshots/main.png");
    }
}
