// Stand-in for the GPUImage library (jp.co.cyberagent.android:gpuimage), which renders with OpenGL
// ES 2; the host here has no GL, so each filter is a colour matrix applied on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

public class GPUImageSepiaFilter extends GPUImageFilter {

    public GPUImageSepiaFilter() {
        colorMatrix.setSaturation(0);
        ColorMatrix brownTint = new ColorMatrix();
        brownTint.setScale(1f, 0.85f, 0.65f, 1f);
        colorMatrix.postConcat(brownTint);
    }
}
