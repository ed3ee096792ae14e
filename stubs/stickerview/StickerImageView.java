// Stand-in for the sticker widget library (package stickerview), which no registry here serves: a
// small working replacement. A sticker is its picture inside a border, with round handles at its
// corners: dragging the sticker moves it, dragging iv_scale resizes it, tapping iv_delete removes
// it and tapping iv_flip mirrors the picture.
package stickerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class StickerImageView extends FrameLayout {
    private static final int STICKER_SIZE_DP = 120, HANDLE_SIZE_DP = 24;

    public final View iv_border;
    public final ImageView iv_scale, iv_delete, iv_flip;
    private final ImageView iv_main;
    private final int handleSize;
    /** Where the finger and the sticker were when the current drag began. */
    private float downRawX, downRawY, downX, downY;
    private int downSize;

    public StickerImageView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        handleSize = Math.round(HANDLE_SIZE_DP * density);
        int size = Math.round(STICKER_SIZE_DP * density);
        setLayoutParams(new FrameLayout.LayoutParams(size, size, Gravity.CENTER));

        GradientDrawable border = new GradientDrawable();
        border.setStroke(Math.max(1, Math.round(2 * density)), Color.WHITE);
        iv_border = new View(context);
        iv_border.setBackground(border);
        addView(iv_border, insideHandles());
        iv_main = new ImageView(context);
        addView(iv_main, insideHandles());

        iv_delete = addHandle(Color.RED, Gravity.TOP | Gravity.LEFT);
        iv_flip = addHandle(Color.GREEN, Gravity.BOTTOM | Gravity.LEFT);
        iv_scale = addHandle(Color.BLUE, Gravity.BOTTOM | Gravity.RIGHT);

        iv_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(StickerImageView.this);
            }
        });
        iv_flip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_main.setScaleX(-iv_main.getScaleX());
            }
        });
        iv_scale.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    downSize = getLayoutParams().width;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Dragging the handle away from the sticker's centre grows it, keeping it square.
                    float growth = (event.getRawX() - downRawX + event.getRawY() - downRawY) / 2;
                    ViewGroup.LayoutParams lp = getLayoutParams();
                    lp.width = lp.height = Math.max(3 * handleSize, Math.round(downSize + growth));
                    setLayoutParams(lp);
                }
                return true;
            }
        });
    }

    public void setImageResource(int resId) {
        iv_main.setImageResource(resId);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downRawX = event.getRawX();
            downRawY = event.getRawY();
            downX = getX();
            downY = getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            setX(downX + event.getRawX() - downRawX);
            setY(downY + event.getRawY() - downRawY);
        }
        return true;
    }

    private FrameLayout.LayoutParams insideHandles() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.setMargins(handleSize / 2, handleSize / 2, handleSize / 2, handleSize / 2);
        return lp;
    }

    private ImageView addHandle(int color, int gravity) {
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(color);
        ImageView handle = new ImageView(getContext());
        handle.setImageDrawable(dot);
        addView(handle, new FrameLayout.LayoutParams(handleSize, handleSize, gravity));
        return handle;
    }
}
