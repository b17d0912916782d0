/*
 * Runs at fixed qualifiers: 360x640dp at xhdpi, a scale of 2, gives a 720x1280 pixel window. It
 * then checks that the three sign-in fields and the login button are on screen and draws the whole
 * window into a bitmap.
 */
package com.renberix.gamya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.renberix.gamya.Activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * The start: launches the app as a device would (the host's part from TestHost, then the launcher
 * activity), prints the texts on the sign-in screen and writes a picture of it to
 * target/start-screen.png. Run with {@code mvn -B test -Dtest=AppStart}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void showsTheSignInScreen() throws IOException {
        TestHost.setUp();
        // setup() takes the activity through create, start and resume, so the layout is attached
        // and visible before anything is read.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the form's fade-in run to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        System.out.println("Sign-in screen:");
        for (String text : TestHost.texts(main)) {
            System.out.println("  " + text);
        }
        for (int id : new int[]{R.id.edt_mobile_no_activity_main, R.id.edt_user_name_activity_main,
                R.id.edt_password_activity_main}) {
            TextView field = main.findViewById(id);
            // isShown is true only when the field and all its ancestors are visible and attached,
            // so a field hidden by any parent fails here.
            assertTrue(field.isShown());
            System.out.println("  [" + field.getHint() + "]");
        }
        View login = main.findViewById(R.id.login_btn);
        // The button must be both on screen and clickable; a visible but disabled button fails.
        assertTrue(login.isShown() && login.isClickable());
        // This build's host id is filled in and its field stays hidden.
        assertEquals(View.GONE, main.findViewById(R.id.fl_host_id_activity_main).getVisibility());

        View screen = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which is 720x1280 pixels with these
        // qualifiers.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so under Maven the file lands in the
        // module's target folder. FileOutputStream throws if that folder is missing.
        File png = new File("target", "start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen picture: " + png.getAbsolutePath());
    }
}
