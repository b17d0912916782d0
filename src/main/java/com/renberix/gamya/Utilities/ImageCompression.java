/*
 * Shrinks an image file into a small JPEG copy in the app's external files directory and returns a
 * file Uri for that copy, or null when nothing was produced.
 */
package com.renberix.gamya.Utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;

public class ImageCompression {

    /**
     * The Uri path is read as a filesystem path, and compression runs only when that file exists.
     * A missing file or a failed compression gives null.
     */
    public static Uri compressImage(Uri imageUri, Context mcContext) {
        File actualImage = null;
        String filePath;
        // A Uri with no path also skips compression, which leaves actualImage null.
        if (imageUri.getPath()!= null) {
            filePath = imageUri.getPath();
            Log.v("ImageCompression","compressImage imageUri.getPath()=="+imageUri.getPath());
            actualImage = new File(filePath);

            if (actualImage.exists()) {

                // Compress Image using Compressor Class
                try {
                    // The compressed file replaces actualImage, so the returned Uri points at the
                    // new copy rather than the input file. The copy fits within 780 by 320 pixels
                    // at JPEG quality 15.
                    actualImage = new Compressor(mcContext)
                            .setMaxWidth(780)
                            .setMaxHeight(320)
                            .setQuality(15)
                            .setCompressFormat(Bitmap.CompressFormat.JPEG)
                            .setDestinationDirectoryPath(
                                    mcContext.getApplicationContext().getExternalFilesDir("").getAbsolutePath()
                            )
                            .compressToFile(actualImage);

                } catch (IOException e) {
                    e.printStackTrace();
                    actualImage = null;
                }

            } else {
                actualImage = null;
            }
        }

        // Uri.fromFile builds a file-scheme Uri from the file's absolute path.
        return actualImage == null ? null : Uri.fromFile(actualImage);
    }
}
