// Stand-in for the GPUImage library (jp.co.cyberagent.android:gpuimage), which renders with OpenGL
// ES 2; the host here has no GL, so each filter is a colour matrix applied on the CPU.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGrayscaleFilter extends GPUImageFilter {

    public GPUImageGrayscaleFilter() {
        colorMatrix.setSaturation(0);
    }
}
