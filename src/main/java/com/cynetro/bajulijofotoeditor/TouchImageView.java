package com.cynetro.bajulijofotoeditor;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose picture fills the view and can be panned by dragging and zoomed by pinching,
 * through the image matrix. Zoom stays between 1 (the picture just covers the view) and the
 * maximum that setMaxZoom sets. Touches still reach View's own handling, so long-press listeners
 * fire.
 */
public class TouchImageView extends ImageView {
    Matrix matrix = new Matrix();
    float currentZoom = 1f;
    float maxZoom = 3f;
    /** Last position of the dragging finger, in view coordinates. */
    float lastX, lastY;
    ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only with the MATRIX scale type does setImageMatrix decide how the picture is drawn.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setMaxZoom(float max) {
        maxZoom = max;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView.setImageBitmap goes through setImageDrawable, so a new bitmap is refitted here
        // too.
        fitImage();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Before layout the size is 0 and fitImage returns early. This call fits the picture once
        // the view has a size.
        fitImage();
    }

    /** Centres the picture at the smallest scale that covers the whole view, at zoom 1. */
    void fitImage() {
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Worked example: 200 x 100 in a 100 x 100 view gives max(0.5, 1) = 1, shifted by (100 -
        // 200) / 2 = -50.
        float scale = Math.max((float) getWidth() / d.getIntrinsicWidth(),
                (float) getHeight() / d.getIntrinsicHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * scale) / 2,
                (getHeight() - d.getIntrinsicHeight() * scale) / 2);
        currentZoom = 1f;
        setImageMatrix(matrix);
    }

    void zoomBy(float factor, float focusX, float focusY) {
        // Clamped to [1, maxZoom]: at zoom 1, a factor of 10 with maximum 2 gives 2.
        float newZoom = Math.max(1f, Math.min(maxZoom, currentZoom * factor));
        // The step is relative and made about the focus, so the point under the fingers stays put.
        matrix.postScale(newZoom / currentZoom, newZoom / currentZoom, focusX, focusY);
        currentZoom = newZoom;
        keepImageOverView();
    }

    /** Shifts the picture back so that it never leaves part of the view uncovered. */
    void keepImageOverView() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        RectF bounds = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(bounds);
        // Zoom is at least 1, so the picture is never smaller than the view and at most one term
        // per axis is non-zero. Example: at zoom 2 the picture spans -150 to 250; dragging 400
        // right moves left to 280, and dx = -280 puts it back at 0.
        float dx = Math.min(0, -bounds.left) + Math.max(0, getWidth() - bounds.right);
        float dy = Math.min(0, -bounds.top) + Math.max(0, getHeight() - bounds.bottom);
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so isInProgress below reflects the current pinch.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Go on dragging with the finger that stays down.
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(stays);
                lastY = event.getY(stays);
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning is for one finger only, so a pinch does not also drag the picture.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepImageOverView();
                }
                // Updated even during a pinch, so the first drag after it starts without a jump.
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        // super runs so long-press and click listeners still fire. Returning true keeps the rest
        // of the gesture coming here.
        super.onTouchEvent(event);
        return true;
    }
}
