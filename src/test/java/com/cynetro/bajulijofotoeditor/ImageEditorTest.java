/*
 * Robolectric tests for ImageEditor that read its package-visible views and fields directly.
 * Before each test, a 320x320 JPEG is written to the app's private file "imagePassed", with the
 * left half red and the right half blue, and a fresh editor is built over it. Tests open a tool
 * bar with its button, tap items in that bar's row through child(listId, index), and check the
 * overlay views. The last test shares, then decodes the shared JPEG and checks its pixels. Colours
 * are compared with a tolerance because JPEG changes them slightly.
 */
package com.cynetro.bajulijofotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;
import java.io.InputStream;

import stickerview.StickerImageView;

@RunWith(RobolectricTestRunner.class)
public class ImageEditorTest {
    private ImageEditor editor;

    /** The editor opens as CropImage and EditCollage open it, on a written "imagePassed". */
    @Before
    public void openEditorOnPassedPicture() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The file must be written before setup(). The first test shows the picture is already
        // loaded by the time setup() returns.
        try (FileOutputStream out = app.openFileOutput("imagePassed", Context.MODE_PRIVATE)) {
            out.write(Pictures.jpeg(Pictures.redLeftBlueRight(320, 320)));
        }
        editor = Robolectric.buildActivity(ImageEditor.class).setup().get();
    }

    /**
     * The index is the child's position in the row's ViewGroup, so these tests depend on the order
     * items are added. In the frames and textures rows, index 0 clears the overlay.
     */
    private View child(int listId, int index) {
        return ((ViewGroup) editor.findViewById(listId)).getChildAt(index);
    }

    private static Bitmap bitmapOf(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * A colour counts as gray when neighbouring channels differ by under 4. For example,
     * (128,126,129) passes, and red (255,0,0) fails.
     */
    private static boolean isGray(int color) {
        return Math.abs(Color.red(color) - Color.green(color)) < 4 && Math.abs(Color.green(color) - Color.blue(color)) < 4;
    }

    @Test
    public void opensOnThePassedPictureInAScreenWideSquare() {
        assertTrue(Pictures.near(Color.RED, bitmapOf(editor.originalImage).getPixel(10, 10)));
        int screenWidth = editor.getResources().getDisplayMetrics().widthPixels;
        // cropLayout must be a square whose side is the screen width, whatever the 320-pixel input
        // size.
        assertEquals(screenWidth, editor.cropLayout.getWidth());
        assertEquals(screenWidth, editor.cropLayout.getHeight());
    }

    @Test
    public void framesOverlayTintAndFade() {
        editor.framesButt.performClick();
        assertEquals(View.VISIBLE, editor.framesLayoutBar.getVisibility());
        assertEquals(View.INVISIBLE, editor.shareLayout.getVisibility());

        child(R.id.ieFramesListLayout, 2).performClick();
        assertNotNull(editor.frameImg.getDrawable());
        child(R.id.ieFramesColorsLayout, 2).performClick();
        assertNotNull(editor.frameImg.getColorFilter());
        // The assert fits alpha = progress / 255: 128/255 is about 0.502, inside the 0.01
        // tolerance. The textures test fits the same way, with 64/255 about 0.251 against 0.25.
        editor.framesOpacitySeekBar.setProgress(128);
        assertEquals(0.5f, editor.frameImg.getAlpha(), 0.01f);
        child(R.id.ieFramesListLayout, 0).performClick();
        assertNull(editor.frameImg.getDrawable());

        // Opening the bar again refills the colour row instead of adding to it.
        editor.framesButt.performClick();
        assertEquals(Configs.colorsList.length, ((ViewGroup) editor.findViewById(R.id.ieFramesColorsLayout)).getChildCount());
        // Closing restores the share layout that opening the bar hid.
        editor.findViewById(R.id.ieCloseFramesButt).performClick();
        assertEquals(View.INVISIBLE, editor.framesLayoutBar.getVisibility());
        assertEquals(View.VISIBLE, editor.shareLayout.getVisibility());
    }

    @Test
    public void texturesOverlayFadeAndRotate() {
        editor.texturesButt.performClick();
        assertEquals(View.VISIBLE, editor.texturesLayoutBar.getVisibility());
        child(R.id.ieTexturesListLayout, 1).performClick();
        assertNotNull(editor.textureImg.getDrawable());
        editor.texturesOpacitySeekBar.setProgress(64);
        assertEquals(0.25f, editor.textureImg.getAlpha(), 0.01f);

        editor.findViewById(R.id.ieTexturesRotateButt).performClick();
        editor.findViewById(R.id.ieTexturesRotateButt).performClick();
        // Two taps give 180 degrees, which fits 90 degrees per tap. The rotation is also applied
        // as a RotateAnimation, not only stored.
        assertEquals(180f, editor.textureRotationDegrees, 0f);
        assertTrue(editor.textureImg.getAnimation() instanceof RotateAnimation);
        child(R.id.ieTexturesListLayout, 0).performClick();
        assertNull(editor.textureImg.getDrawable());
    }

    @Test
    public void textTakesAFontAColourAndCanBeHidden() {
        editor.theTextTxt.setText("Hello");
        editor.textButt.performClick();
        assertEquals(View.VISIBLE, editor.textLayoutBar.getVisibility());

        ListView fonts = editor.findViewById(R.id.ieFontsListView);
        // A null convertView makes the adapter inflate a fresh row, whose font preview is checked
        // against the font list.
        View row = fonts.getAdapter().getView(1, null, fonts);
        assertSame(Configs.fontsList.get(1), ((TextView) row.findViewById(R.id.cfFontTxt)).getTypeface());
        fonts.performItemClick(row, 1, 1);
        assertSame(Configs.fontsList.get(1), editor.theTextTxt.getTypeface());

        child(R.id.ieTextColorsLayout, 2).performClick();
        assertEquals(Color.parseColor(Configs.colorsList[2]), editor.theTextTxt.getCurrentTextColor());
        editor.textOpacitySeekBar.setProgress(0);
        // At progress 0 the alpha must be exactly 0, so the tolerance is 0.
        assertEquals(0f, editor.theTextTxt.getAlpha(), 0f);

        View showHide = editor.findViewById(R.id.ieShowHideTxtButt);
        // The pixel at (64,40) of the button's background bitmap tells the hide icon from the show
        // icon. The bitmap must be larger than that point.
        int hideColor = ((BitmapDrawable) showHide.getBackground()).getBitmap().getPixel(64, 40);
        showHide.performClick();
        assertEquals(View.INVISIBLE, editor.theTextTxt.getVisibility());
        assertFalse(hideColor == ((BitmapDrawable) showHide.getBackground()).getBitmap().getPixel(64, 40));
        showHide.performClick();
        assertEquals(View.VISIBLE, editor.theTextTxt.getVisibility());
        assertEquals(hideColor, ((BitmapDrawable) showHide.getBackground()).getBitmap().getPixel(64, 40));
        // Hiding and showing again must keep the typed text.
        assertEquals("Hello", editor.theTextTxt.getText().toString());
        // Opening the bar again refills the colour row instead of adding to it.
        editor.textButt.performClick();
        assertEquals(Configs.colorsList.length, ((ViewGroup) editor.findViewById(R.id.ieTextColorsLayout)).getChildCount());
    }

    @Test
    public void textIsDraggedByTheFinger() {
        View text = editor.theTextTxt;
        // The arguments are downTime, eventTime, action, x, y and metaState. The event is
        // dispatched straight to the view, so x and y are in its own coordinates.
        text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 200, 250, 0));
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) text.getLayoutParams();
        // The margins put the text's horizontal centre at the finger's x, and its top two heights
        // above the finger's y. For a 100x40 view at (200,250), that gives leftMargin 150 and
        // topMargin 170.
        assertEquals(200 - text.getWidth() / 2, lp.leftMargin);
        assertEquals(250 - text.getHeight() * 2, lp.topMargin);
    }

    @Test
    public void backAsksBeforeLeaving() {
        editor.backButt.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the dismissal work the click posted, so isShowing and
        // isFinishing reflect the click.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(editor.isFinishing());
        editor.backButt.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void settingsButtonOpensSettings() {
        editor.settingsButt.performClick();
        assertEquals(Settings.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void stickersAreAddedMovedResizedAndDeleted() {
        editor.stickersButt.performClick();
        assertEquals(View.VISIBLE, editor.stickersLayoutBar.getVisibility());
        child(R.id.ieStickersListLayout, 1).performClick();
        child(R.id.ieStickersListLayout, 2).performClick();
        assertEquals(2, editor.stickersArea.getChildCount());
        assertEquals(2, editor.sImages.size());
        for (StickerImageView sticker : editor.sImages) {
            // A new sticker has no flip handle attached, and its scale handle is a direct child of
            // the sticker.
            assertNull(sticker.iv_flip.getParent());
            assertSame(sticker, sticker.iv_scale.getParent());
        }
        editor.findViewById(R.id.ieCloseStickersButt).performClick();
        assertEquals(View.VISIBLE, editor.shareLayout.getVisibility());
        // Pending main-looper work runs before the sticker's position is read as the drag
        // baseline.
        shadowOf(Looper.getMainLooper()).idle();

        StickerImageView sticker = editor.sImages.get(0);
        float x = sticker.getX(), y = sticker.getY();
        sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 60, 60, 0));
        sticker.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 90, 40, 0));
        // Moving the finger by (+30,-20) from the down point moves the sticker by the same amount.
        assertEquals(x + 30, sticker.getX(), 0.01f);
        assertEquals(y - 20, sticker.getY(), 0.01f);

        int size = sticker.getLayoutParams().width;
        sticker.iv_scale.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        sticker.iv_scale.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 45, 45, 0));
        // Dragging the scale handle by (+40,+40) grows both width and height by 40.
        assertEquals(size + 40, sticker.getLayoutParams().width);
        assertEquals(size + 40, sticker.getLayoutParams().height);

        sticker.iv_delete.performClick();
        assertEquals(1, editor.stickersArea.getChildCount());
        // Delete removes only that sticker from stickersArea and leaves the other one.
        assertNull(sticker.getParent());
    }

    @Test
    public void filterThumbnailsPreviewAndATapFiltersThePicture() {
        editor.filtersButt.performClick();
        assertEquals(View.VISIBLE, editor.filtersLayoutBar.getVisibility());
        ViewGroup thumbnails = editor.findViewById(R.id.ieFiltersListLayout);
        // The row holds one thumbnail per entry in Configs.filtersList.
        assertEquals(Configs.filtersList.length, thumbnails.getChildCount());
        // A red pixel through each filter: unchanged, gray, brownish, inverted to cyan.
        assertTrue(Pictures.near(Color.RED, bitmapOf((ImageView) thumbnails.getChildAt(0)).getPixel(10, 10)));
        assertTrue(isGray(bitmapOf((ImageView) thumbnails.getChildAt(1)).getPixel(10, 10)));
        int sepia = bitmapOf((ImageView) thumbnails.getChildAt(2)).getPixel(10, 10);
        assertTrue(Color.red(sepia) > Color.green(sepia) && Color.green(sepia) > Color.blue(sepia));
        assertTrue(Pictures.near(Color.CYAN, bitmapOf((ImageView) thumbnails.getChildAt(3)).getPixel(10, 10)));

        // The picture stays red until a thumbnail is tapped, so the preview thumbnails alone don't
        // filter it.
        assertTrue(Pictures.near(Color.RED, bitmapOf(editor.imageToFilter).getPixel(10, 10)));
        thumbnails.getChildAt(1).performClick();
        assertTrue(isGray(bitmapOf(editor.imageToFilter).getPixel(10, 10)));
    }

    @Test
    public void shareSendsOneJpegWithFilterFrameAndSticker() throws Exception {
        editor.filtersButt.performClick();
        child(R.id.ieFiltersListLayout, 1).performClick();
        editor.framesButt.performClick();
        child(R.id.ieFramesListLayout, 1).performClick();
        editor.stickersButt.performClick();
        child(R.id.ieStickersListLayout, 0).performClick();
        // Pending work runs before sharing, so the new sticker is in place when the picture is
        // composed.
        shadowOf(Looper.getMainLooper()).idle();

        editor.shareButt.performClick();
        StickerImageView sticker = editor.sImages.get(0);
        // Sharing detaches the sticker's scale, delete and border views, which keeps them out of
        // the shared picture.
        assertNull(sticker.iv_scale.getParent());
        assertNull(sticker.iv_delete.getParent());
        assertNull(sticker.iv_border.getParent());

        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Configs.SHARING_MESSAGE, send.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        InputStream sharedStream = editor.getContentResolver().openInputStream(stream);
        Bitmap shared = BitmapFactory.decodeStream(sharedStream);
        sharedStream.close();
        // The shared JPEG has cropLayout's size, a screen-wide square, not the 320x320 input.
        assertEquals(editor.cropLayout.getWidth(), shared.getWidth());
        assertEquals(editor.cropLayout.getHeight(), shared.getHeight());
        // (60,60) lies in the red half, so gray here shows the gray filter was drawn into the
        // shared picture.
        assertTrue(isGray(shared.getPixel(60, 60)));
        // (5,160) is at the left edge, where the chosen frame must show in this colour.
        assertTrue(Pictures.near(0xFFFFD54F, shared.getPixel(5, 160)));
        // The sticker shows in the middle, and no handle at its corner.
        assertTrue(Pictures.near(0xFFFDD835, shared.getPixel(160, 125)));
        assertTrue(isGray(shared.getPixel(208, 208)));
    }
}
