/*
 * Robolectric tests for CropImage's two sources. On the camera path, the photo is turned upright
 * by its EXIF tag and scaled. On the gallery path, the picture is shown, and Next writes the
 * square crop area to "imagePassed", which ImageEditor then opens. A cancelled pick and the back
 * button both finish the screen. Two unit checks cover scaleBitmapToMaxSize and TouchImageView's
 * fitting, zoom limit and pan limit.
 */
package com.cynetro.bajulijofotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;

/**
 * No screen qualifier is set, so picture sizes are checked against cropLayout's actual width
 * rather than a fixed number of pixels.
 */
@RunWith(RobolectricTestRunner.class)
public class CropImageTest {

    /** CropImage as Home's camera or gallery button starts it. */
    private CropImage startFromHome(int buttonId) {
        // Both permissions are granted before Home starts, whichever button the test then clicks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        home.findViewById(buttonId).performClick();
        // setup() runs onCreate, which launches the camera or the chooser straight away, depending
        // on the "isCamera" extra.
        return Robolectric.buildActivity(CropImage.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private Bitmap shown(CropImage crop) {
        return ((BitmapDrawable) crop.cropImg.getDrawable()).getBitmap();
    }

    @Test
    public void cameraPhotoShowsUprightByItsExifTag() throws Exception {
        CropImage crop = startFromHome(R.id.hCameraButt);
        ShadowActivity.IntentForResult camera = shadowOf(crop).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());

        // The camera app writes a landscape photo through the uri, tagged as turned by 90 degrees.
        try (OutputStream out = crop.getContentResolver().openOutputStream(output)) {
            out.write(Pictures.jpeg(Pictures.redLeftBlueRight(200, 100)));
        }
        // crop.file is the File that openCamera returned; the tag is written there after the image
        // because loadPickedBitmap reads the orientation from that file.
        ExifInterface exif = new ExifInterface(crop.file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        shadowOf(crop).receiveResult(camera.intent, Activity.RESULT_OK, null);

        Bitmap shown = shown(crop);
        // The 200 x 100 picture turned by 90 degrees becomes 100 x 200; scaling its longer side to
        // 1200 gives a ratio of 6, so 600 x 1200.
        assertEquals(1200, shown.getHeight());
        assertEquals(600, shown.getWidth());
        // Turned clockwise, the left (red) half is now on top.
        assertTrue(Pictures.near(Color.RED, shown.getPixel(300, 100)));
        assertTrue(Pictures.near(Color.BLUE, shown.getPixel(300, 1100)));
    }

    @Test
    public void galleryPictureShowsAndNextPassesTheCropAreaToImageEditor() throws Exception {
        CropImage crop = startFromHome(R.id.hGalleryButt);
        ShadowActivity.IntentForResult chooser = shadowOf(crop).getNextStartedActivityForResult();
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(crop.getContentResolver()).registerInputStream(picked,
                new ByteArrayInputStream(Pictures.jpeg(Pictures.redLeftBlueRight(300, 200))));
        shadowOf(crop).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // 300 x 200 with its longer side scaled to 1200 gives a ratio of 4, so 1200 x 800.
        assertEquals(1200, shown(crop).getWidth());
        assertEquals(800, shown(crop).getHeight());

        crop.findViewById(R.id.ciNextButt).performClick();
        Bitmap passed = BitmapFactory.decodeStream(crop.openFileInput("imagePassed"));
        // The passed picture is a snapshot of cropLayout, which is a square as wide as the screen.
        assertEquals(crop.cropLayout.getWidth(), passed.getWidth());
        assertEquals(crop.cropLayout.getWidth(), passed.getHeight());
        // The fitted picture is centred, so its red-blue boundary falls at the middle of the
        // square; on this screen x = 10 lies left of it and x = 310 right of it.
        assertTrue(Pictures.near(Color.RED, passed.getPixel(10, 160)));
        assertTrue(Pictures.near(Color.BLUE, passed.getPixel(310, 160)));

        Intent next = shadowOf(crop).getNextStartedActivity();
        ImageEditor editor = Robolectric.buildActivity(ImageEditor.class, next).setup().get();
        // originalBm having the passed picture's width shows that the editor opened the file
        // written on Next.
        assertEquals(passed.getWidth(), editor.originalBm.getWidth());
    }

    @Test
    public void cancelledPickReturnsToHome() {
        CropImage crop = startFromHome(R.id.hGalleryButt);
        ShadowActivity.IntentForResult chooser = shadowOf(crop).getNextStartedActivityForResult();
        // Any result other than RESULT_OK takes the finish branch.
        shadowOf(crop).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertTrue(crop.isFinishing());
    }

    @Test
    public void backFinishes() {
        CropImage crop = startFromHome(R.id.hGalleryButt);
        crop.findViewById(R.id.ciBackButt).performClick();
        assertTrue(crop.isFinishing());
    }

    @Test
    public void scaleBitmapToMaxSizeFitsTheLongerSide() {
        // The 1200 x 800 picture has a ratio of 600 / 1200 = 0.5, giving 600 x 400; for the 100 x
        // 300 one, 600 / 300 = 2 gives 200 x 600.
        Bitmap landscape = Configs.scaleBitmapToMaxSize(600, Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888));
        assertEquals(600, landscape.getWidth());
        assertEquals(400, landscape.getHeight());
        Bitmap portrait = Configs.scaleBitmapToMaxSize(600, Bitmap.createBitmap(100, 300, Bitmap.Config.ARGB_8888));
        assertEquals(200, portrait.getWidth());
        assertEquals(600, portrait.getHeight());
        assertNull(Configs.scaleBitmapToMaxSize(600, null));
    }

    @Test
    public void touchImageViewPansWithinThePictureAndZoomsNoFurtherThanItsMaximum() {
        TouchImageView view = new TouchImageView(RuntimeEnvironment.getApplication());
        // The view is given its 100 x 100 size first, so the fitImage called from setImageDrawable
        // has a nonzero size to fit to.
        view.layout(0, 0, 100, 100);
        view.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        view.setMaxZoom(2f);
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        // Fitted to cover the square: scale 1, the wider side centred.
        assertEquals(1f, values[0], 0.001f);
        // Scale is max(100 / 200, 100 / 100) = 1, and the x offset is (100 - 200) / 2 = -50.
        assertEquals(-50f, values[2], 0.001f);

        // The factor of 10 is clamped to maxZoom 2. Scaling about x = 50 moves the offset to 2 *
        // (-50 - 50) + 50 = -150, and the picture, now 400 wide, still covers the view.
        view.zoomBy(10f, 50, 50);
        view.getImageMatrix().getValues(values);
        assertEquals(2f, values[0], 0.001f);

        // Dragging right by 30 shows more of the left; dragging far stops at the picture's edge.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 80, 50, 0));
        view.getImageMatrix().getValues(values);
        // The 30 px drag moves the offset from -150 to -120.
        assertEquals(-120f, values[2], 0.001f);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 480, 50, 0));
        view.getImageMatrix().getValues(values);
        // A further 400 px drag would put the offset at 280, leaving the view's left side
        // uncovered, so keepImageOverView shifts it back to 0.
        assertEquals(0f, values[2], 0.001f);
    }
}
