// Stand-in for the GPUImage library (jp.co.cyberagent.android:gpuimage), which renders with OpenGL
// ES 2; the host here has no GL, so each filter is a colour matrix applied on the CPU.
// It holds the image and the filter that a GPUImageView shows.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImage {
    public enum ScaleType { CENTER_INSIDE, CENTER_CROP }

    private Bitmap image;
    private GPUImageFilter filter = new GPUImageFilter();

    void setImage(Bitmap image) {
        this.image = image;
    }

    void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public Bitmap getBitmapWithFilterApplied() {
        return filter.apply(image);
    }
}
