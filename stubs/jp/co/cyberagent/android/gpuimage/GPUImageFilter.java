// Stand-in for the GPUImage library (jp.co.cyberagent.android:gpuimage), which renders with OpenGL
// ES 2; the host here has no GL, so each filter is a colour matrix applied on the CPU.
// This base filter changes nothing.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class GPUImageFilter {
    /** Identity until a subclass changes it in its constructor. */
    final ColorMatrix colorMatrix = new ColorMatrix();

    /** A new bitmap: the source drawn through this filter's colour matrix. */
    Bitmap apply(Bitmap source) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }
}
