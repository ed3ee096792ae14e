/*
 * Robolectric tests that walk the collage flow the way a user does: Home's collage button, then a
 * thumbnail in Collages, then EditCollage. They check how cells are laid out for a given collage
 * ID. They check that a camera photo and a gallery picture each land in the long-pressed cell, and
 * that Next passes the framed collage to ImageEditor. They also cover the path where a permission
 * is missing and the back button. Every test goes through openCollage, which builds each activity
 * from the Intent the one before it started.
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
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The collage's crop area is fixed at 640 x 640 px; its snapshot must fit the drawing cache, which
 * the screen's size bounds, so these run on a 640 px wide screen (xhdpi), as on a phone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class CollageTest {

    /** EditCollage as the Collages screen opens it for the collage at index. */
    private EditCollage openCollage(int index, String... granted) {
        // Only the permissions passed in are granted; with none, choosing camera or gallery only
        // asks for permission, as withoutPermissionOnlyTheRequestIsMade shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        home.findViewById(R.id.hCollageButt).performClick();
        // Collages is built from the Intent that Home actually started, so whatever Home put in
        // that Intent reaches it.
        Collages collages = Robolectric.buildActivity(Collages.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ViewGroup thumbnails = collages.findViewById(R.id.cCollagesListLayout);
        // Sixteen is the length of Configs.collagesList, one child per frame.
        assertEquals(16, thumbnails.getChildCount());
        thumbnails.getChildAt(index).performClick();
        Intent intent = shadowOf(collages).getNextStartedActivity();
        assertEquals(index, intent.getIntExtra("collageID", -1));
        EditCollage collage = Robolectric.buildActivity(EditCollage.class, intent).setup().get();
        // Clears the activity starts recorded so far, so later getNextStartedActivity calls return
        // only what the test itself triggers.
        shadowOf(collage).clearNextStartedActivities();
        return collage;
    }

    private Bitmap cellPicture(EditCollage collage, int cell) {
        // The cast holds because a picture loaded with setImageBitmap is held as a BitmapDrawable.
        return ((BitmapDrawable) collage.cellImages.get(cell).getDrawable()).getBitmap();
    }

    @Test
    public void ninthThumbnailOpensFourCellCollage() {
        EditCollage collage = openCollage(8);
        assertEquals(8, collage.collageID);
        assertEquals(4, collage.cellImages.size());
        assertEquals(640, collage.cropLayout.getWidth());
    }

    @Test
    public void cellsFollowTheLayoutOfTheirCollage() {
        EditCollage halves = openCollage(0);
        assertEquals(2, halves.cellImages.size());
        RelativeLayout.LayoutParams right = (RelativeLayout.LayoutParams) halves.cellImages.get(1).getLayoutParams();
        // Collage 0 splits the 640 px square into halves: the right cell is 320 wide, the full 640
        // high, and starts at x = 320.
        assertEquals(320, right.width);
        assertEquals(640, right.height);
        assertEquals(320, right.leftMargin);

        EditCollage overlapping = openCollage(15);
        assertEquals(4, overlapping.cellImages.size());
        RelativeLayout.LayoutParams topRight = (RelativeLayout.LayoutParams) overlapping.cellImages.get(3).getLayoutParams();
        // 213 is a third of 640 with the fraction dropped, and the margin of 426 is twice that,
        // which places this cell in the last column.
        assertEquals(213, topRight.width);
        assertEquals(260, topRight.height);
        assertEquals(426, topRight.leftMargin);
        // The frame is drawn over every cell.
        assertEquals(overlapping.collageBkgImg, overlapping.cropLayout.getChildAt(4));
    }

    @Test
    public void cameraPhotoFillsTheLongPressedCellAndNextPassesTheCollage() throws Exception {
        EditCollage collage = openCollage(0, Manifest.permission.CAMERA);
        // A finger held on the cell: TouchImageView passes the touch on, so the long press fires.
        long now = SystemClock.uptimeMillis();
        collage.cellImages.get(1).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0));
        // Idling the main looper for the long-press timeout lets the delayed long-press check fire
        // while the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout()));
        // Item 0 of the cell's dialog is the camera and item 1 the gallery, as this test and the
        // gallery test show.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

        ShadowActivity.IntentForResult camera = shadowOf(collage).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap red = Bitmap.createBitmap(300, 600, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // The photo is written through the EXTRA_OUTPUT uri, which FileProvider maps onto the file
        // that loadPickedBitmap later reads.
        try (OutputStream out = collage.getContentResolver().openOutputStream(output)) {
            out.write(Pictures.jpeg(red));
        }
        // A camera result carries no data; the picture is read from the file instead.
        shadowOf(collage).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(600, cellPicture(collage, 1).getHeight());

        collage.findViewById(R.id.ecNextButt).performClick();
        Bitmap passed = BitmapFactory.decodeStream(collage.openFileInput("imagePassed"));
        assertEquals(640, passed.getWidth());
        assertEquals(640, passed.getHeight());
        // Pixel (480, 320) lies in the middle of the right half, which is cell 1, so it shows the
        // red photo.
        assertTrue(Pictures.near(Color.RED, passed.getPixel(480, 320)));
        // The frame's border (collage 0 is drawn in #E53935) lies over the photos' edge.
        assertTrue(Pictures.near(0xFFE53935, passed.getPixel(320, 100)));
        Intent next = shadowOf(collage).getNextStartedActivity();
        assertEquals(ImageEditor.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void galleryPictureFillsTheLongPressedCell() {
        EditCollage collage = openCollage(8, Manifest.permission.READ_EXTERNAL_STORAGE);
        collage.cellImages.get(2).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

        ShadowActivity.IntentForResult chooser = shadowOf(collage).getNextStartedActivityForResult();
        // Intent.createChooser wraps the real pick Intent in EXTRA_INTENT.
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/9");
        // The registered stream is what openInputStream returns for this uri, so it is the picture
        // that the gallery branch decodes.
        shadowOf(collage.getContentResolver()).registerInputStream(picked,
                new ByteArrayInputStream(Pictures.jpeg(Pictures.redLeftBlueRight(1200, 300))));
        shadowOf(collage).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The 1200 x 300 picture arrives at half size, 600 x 150, keeping its 4:1 ratio.
        assertEquals(600, cellPicture(collage, 2).getWidth());
        assertEquals(150, cellPicture(collage, 2).getHeight());
    }

    @Test
    public void withoutPermissionOnlyTheRequestIsMade() {
        EditCollage collage = openCollage(1);
        collage.cellImages.get(0).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent request = shadowOf(collage).getNextStartedActivityForResult().intent;
        // Under Robolectric, a runtime permission request appears as an activity started for a
        // result with this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.getAction());
        // Nothing else was started, so the camera was not opened while the permission was missing.
        assertNull(shadowOf(collage).getNextStartedActivityForResult());
    }

    @Test
    public void backFinishes() {
        EditCollage collage = openCollage(3);
        collage.findViewById(R.id.ecBackButt).performClick();
        assertTrue(collage.isFinishing());
    }
}
