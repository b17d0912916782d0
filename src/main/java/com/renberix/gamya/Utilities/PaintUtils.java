/*
 * Draws a square ARGB bitmap holding a filled circle 36 dp across, with a short white label
 * centred on it, for use as a map marker.
 */
package com.renberix.gamya.Utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Map-marker images.
 */
public final class PaintUtils {

    private static final int MARKER_SIZE_DP = 36;

    private PaintUtils() {
    }

    /** A round marker filled with color, with the label in white at its centre. */
    public static Bitmap makeBitmap(Context ctx, String label, int color) {
        float density = ctx.getResources().getDisplayMetrics().density;
        // Converts dp to pixels; e.g. density 2.0 gives a 72 px square.
        int size = Math.round(MARKER_SIZE_DP * density);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
        circle.setColor(color);
        // A radius of half the side makes the circle touch all four edges of the bitmap.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, circle);

        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setColor(Color.WHITE);
        // The text size is scaled by the same density, so the label keeps its size relative to the
        // circle on every screen.
        text.setTextSize(14 * density);
        text.setTextAlign(Paint.Align.CENTER);
        // drawText takes the baseline, so the text is moved down by half its height.
        float baseline = size / 2f - (text.descent() + text.ascent()) / 2f;
        canvas.drawText(label, size / 2f, baseline, text);
        return bitmap;
    }
}
