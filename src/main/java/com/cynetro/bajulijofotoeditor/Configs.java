package com.cynetro.bajulijofotoeditor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;

/**
 * Holds what every screen reads: the fonts, the art, colours and filters of the editor's tools,
 * and the picture helpers that the screens share. As the Application class it loads the fonts
 * before the first activity is created.
 */
public class Configs extends Application {
    static final String SHARING_MESSAGE = "Made with Bajulijo Foto Editor";

    /**
     * Set in onCreate, before any activity exists. It stays null in code that runs before the
     * Application is created.
     */
    static Typeface lemonmilk;
    /** The fonts of the text tool's list; lemonmilk comes first. */
    static List<Typeface> fontsList;

    /** One frame per case of EditCollage's layout switch, in the same order. */
    static int[] collagesList = {
            R.drawable.collage_0, R.drawable.collage_1, R.drawable.collage_2, R.drawable.collage_3,
            R.drawable.collage_4, R.drawable.collage_5, R.drawable.collage_6, R.drawable.collage_7,
            R.drawable.collage_8, R.drawable.collage_9, R.drawable.collage_10, R.drawable.collage_11,
            R.drawable.collage_12, R.drawable.collage_13, R.drawable.collage_14, R.drawable.collage_15};
    /** Entry 0 of frames and of textures is the "none" entry, which clears the overlay. */
    static int[] framesList = {R.drawable.none_icon, R.drawable.frame_1, R.drawable.frame_2, R.drawable.frame_3};
    static int[] stickersList = {R.drawable.sticker_1, R.drawable.sticker_2, R.drawable.sticker_3, R.drawable.sticker_4};
    static int[] texturesList = {R.drawable.none_icon, R.drawable.texture_1, R.drawable.texture_2, R.drawable.texture_3};
    static String[] colorsList = {"#FFFFFF", "#000000", "#F44336", "#FFEB3B", "#4CAF50", "#2196F3", "#9C27B0"};
    /** The plain filter first, so the first thumbnail shows the picture unchanged. */
    static GPUImageFilter[] filtersList = {new GPUImageFilter(), new GPUImageGrayscaleFilter(),
            new GPUImageSepiaFilter(), new GPUImageColorInvertFilter()};

    @Override
    public void onCreate() {
        super.onCreate();
        lemonmilk = Typeface.createFromAsset(getAssets(), "fonts/lemonmilk.ttf");
        // Arrays.asList gives a fixed-size list, so fonts cannot be added to or removed from it
        // later; add them here instead.
        fontsList = Arrays.asList(lemonmilk,
                Typeface.createFromAsset(getAssets(), "fonts/serif_italic.ttf"),
                Typeface.createFromAsset(getAssets(), "fonts/mono_oblique.ttf"));
    }

    /**
     * The bitmap scaled so that its longer side is maxSize, keeping its aspect ratio; null stays
     * null, as when a picture failed to load.
     */
    static Bitmap scaleBitmapToMaxSize(int maxSize, Bitmap bm) {
        if (bm == null) {
            return null;
        }
        // Worked example: maxSize 600 on 1200 x 800 gives ratio 0.5 and 600 x 400. Smaller
        // pictures are scaled up too: 300 x 200 at 1200 becomes 1200 x 800.
        float ratio = (float) maxSize / Math.max(bm.getWidth(), bm.getHeight());
        return Bitmap.createScaledBitmap(bm, Math.round(bm.getWidth() * ratio),
                Math.round(bm.getHeight() * ratio), true);
    }

    /**
     * An ad request that keeps the user's choice in the consent form: non-personalised ads are
     * asked for with "npa" set to "1".
     */
    static AdRequest newAdRequest(Context context) {
        AdRequest.Builder builder = new AdRequest.Builder();
        if (ConsentInformation.getInstance(context).getConsentStatus() == ConsentStatus.NON_PERSONALIZED) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        return builder.build();
    }

    /**
     * The ad shows only if isLoaded is already true right after loadAd is called; otherwise this
     * call shows nothing.
     */
    static void showAdMobInterstital(Context context) {
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.ADMOB_INTERSTITIAL_UNIT_ID));
        interstitialAd.loadAd(newAdRequest(context));
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Saves the bitmap as a JPEG in the external storage directory, which the FileProvider's paths
     * cover, and returns its content:// uri so that the receiving app can read it.
     */
    static Uri getImageUri(Context context, Bitmap bm) throws IOException {
        // The file name is fixed, so each share overwrites the picture that the last share saved.
        File file = new File(Environment.getExternalStorageDirectory(), "shared_image.jpg");
        FileOutputStream out = new FileOutputStream(file);
        bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        // The authority must match the provider declared in the manifest, or getUriForFile throws.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }

    /**
     * Starts the camera for EditCollage and CropImage and returns the file the photo is written
     * to.
     */
    static File openCamera(Activity activity, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Every capture writes to the same file, so each new photo replaces the last one. The path
        // must be covered by the "<package>.provider" FileProvider configuration or getUriForFile
        // throws.
        File file = new File(Environment.getExternalStorageDirectory(), "image.jpg");
        Uri imageURI = FileProvider.getUriForFile(activity.getApplicationContext(),
                activity.getPackageName() + ".provider", file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageURI);
        activity.startActivityForResult(intent, requestCode);
        return file;
    }

    static void openGallery(Activity activity, int requestCode) {
        Intent i = new Intent();
        i.setType("image/*");
        i.setAction(Intent.ACTION_GET_CONTENT);
        // The picked picture comes back as the data uri of the result intent, under this
        // requestCode.
        activity.startActivityForResult(Intent.createChooser(i, "Select Image"), requestCode);
    }

    /**
     * The picture that the camera wrote to file, or that the gallery returned in i; null when it
     * could not be loaded.
     */
    static Bitmap loadPickedBitmap(Context context, boolean fromCamera, File file, Intent i) {
        // bm stays null when decoding fails in either branch, and callers must handle that null.
        Bitmap bm=null;
        if (fromCamera) {
            try{
                // Camera images can be stored unrotated with an EXIF orientation tag; the
                // bitmap is rotated by that tag so it shows upright. Orientations not handled
                // here, including mirrored ones, fall back to 0 degrees.
                ExifInterface exif = new ExifInterface(file.getPath());
                int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
                int rotationInDegrees = 0;
                if (rotation == ExifInterface.ORIENTATION_ROTATE_90) {
                    rotationInDegrees = 90;
                } else if (rotation == ExifInterface.ORIENTATION_ROTATE_180) {
                    rotationInDegrees = 180;
                } else if (rotation == ExifInterface.ORIENTATION_ROTATE_270) {
                    rotationInDegrees = 270;
                }
                Log.i("log-", "ORIENTATION: "+rotation);
                Matrix matrix = new Matrix();
                matrix.postRotate(rotationInDegrees);
                Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(file), null, null);
                // With a matrix, createBitmap returns the rotated bounds, so a 90 or 270 degree
                // turn swaps the sides: 200 x 100 becomes 100 x 200.
                bm = Bitmap.createBitmap(bitmap, 0, 0,bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }catch (IOException | OutOfMemoryError e){
                Log.i("log-", e.getMessage());
            }
        } else {
            try {
                // The gallery branch reads i.getData() with no rotation applied. It is decoded
                // from its stream, as MediaStore.Images.Media.getBitmap does on a device; the
                // host's getBitmap gives a blank picture instead.
                bm = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(i.getData()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bm;
    }

    /**
     * Saves what cropLayout shows to the private file "imagePassed" and opens ImageEditor on it,
     * for EditCollage and CropImage.
     */
    static void renderImageAndPassItToActivity(Activity activity, View cropLayout){
        // The drawing cache takes a snapshot of cropLayout exactly as it appears on screen,
        // background frame included; createBitmap copies it before the cache is turned off again.
        cropLayout.setDrawingCacheEnabled(true);
        Bitmap bm = Bitmap.createBitmap(cropLayout.getDrawingCache());
        // The cache is reused once it is turned off, which is why the copy above is needed.
        cropLayout.setDrawingCacheEnabled(false);
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The image is saved as a JPEG at quality 100 to the private file "imagePassed", which
            // ImageEditor is expected to read. The activity is started only if the write
            // succeeded.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            // MODE_PRIVATE replaces any earlier "imagePassed", so ImageEditor always reads the
            // latest render.
            FileOutputStream out = activity.openFileOutput("imagePassed", Context.MODE_PRIVATE);
            out.write(stream.toByteArray());
            out.close();
            activity.startActivity(new Intent(activity, ImageEditor.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
