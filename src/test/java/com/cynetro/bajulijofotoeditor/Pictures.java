package com.cynetro.bajulijofotoeditor;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;

/** Test pictures: the left half red, the right half blue, so that a turn shows. */
final class Pictures {

    static Bitmap redLeftBlueRight(int width, int height) {
        Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Blue first, then the left half red: width / 2 rounds down, so 320 makes columns 0 to 159
        // red and an odd width leaves the middle column blue.
        bm.eraseColor(Color.BLUE);
        for (int x = 0; x < width / 2; x++) {
            for (int y = 0; y < height; y++) {
                bm.setPixel(x, y, Color.RED);
            }
        }
        return bm;
    }

    static byte[] jpeg(Bitmap bm) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    /** True when the colour is near the expected one, as JPEG leaves it. */
    static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 40
                && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40;
    }
}
