/*
 * Checks ImageCompression.compressImage from outside. For a file Uri it should return a Uri to a
 * JPEG in the app's external files folder, smaller in both dimensions. For a file that does not
 * exist it should return null. The first test writes a one-colour 1600×1200 PNG, then reads only
 * the result's first two bytes and its decoded bounds.
 */
package com.renberix.gamya.Utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ImageCompressionTest {

    @Test
    public void compressImageWritesASmallerJpeg() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File photo = new File(context.getCacheDir(), "pod_photo.png");
        Bitmap bitmap = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 120, 200));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Writing PNG means the JPEG marker checked below can only come from compressImage.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Uri result = ImageCompression.compressImage(Uri.fromFile(photo), context);

        File compressed = new File(result.getPath());
        assertTrue(compressed.getPath().startsWith(context.getExternalFilesDir("").getAbsolutePath()));
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(compressed)) {
            assertEquals(2, in.read(head));
        }
        // 0xFF 0xD8 is the JPEG start-of-image marker.
        assertEquals((byte) 0xFF, head[0]);
        assertEquals((byte) 0xD8, head[1]);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // With inJustDecodeBounds, decodeFile fills outWidth and outHeight without decoding any
        // pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(compressed.getPath(), bounds);
        assertTrue(bounds.outWidth < 1600 && bounds.outHeight < 1200);
    }

    @Test
    public void compressImageOfAMissingFileGivesNull() {
        Context context = RuntimeEnvironment.getApplication();
        File missing = new File(context.getCacheDir(), "no_such_photo.jpg");

        assertNull(ImageCompression.compressImage(Uri.fromFile(missing), context));
    }
}
