/*
 * Every package is installed before startMain, because the app lists are read once when the
 * activity loads. The tabs are then walked in TabLayout order, each title paired with the rows of
 * the fragment at the same index. Last, the window's decor view is drawn into a bitmap sized to
 * its laid-out size.
 */
package com.torviria.app_share_backup;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric on a device that holds a few user and system apps, prints each
 * tab's rows and writes the screen to target/screen.png. Not a test: it checks nothing. Run it
 * with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // 1572864 bytes is 1.5 × 1048576, which the list shows as "1.50 MB"; the lowercase "chess"
        // label shows how sorting treats case.
        Device.install("com.example.notes", "Notes", 1572864, false);
        Device.install("com.example.chess", "chess", 5242880, false);
        Device.install("com.example.notepad", "Notepad", 262144, false);
        Device.install("com.android.settings", "Settings", 3145728, true);
        Device.install("com.android.camera", "Camera", 2097152, true);
        MainActivity activity = Device.startMain();

        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabLayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("== " + tabs.getTabAt(i).getText());
            for (String row : Device.rows(Device.tab(activity, i))) System.out.println(row);
        }

        View screen = activity.getWindow().getDecorView();
        // Under the NATIVE graphics mode set above, draw produces real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream fails if the target directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/screen.png");
    }
}
