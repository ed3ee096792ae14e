/*
 * Shows a collage editor: the layout index passed in the launching intent picks a frame image and
 * the set of image cells placed inside a 640x640 container. Long-pressing a cell records its index
 * in selectedCell and opens a camera-or-gallery dialog. The picked image comes back through
 * onActivityResult, goes through Configs for loading and scaling, and is set on the recorded cell.
 * selectedCell and file are written before the picker starts and read when the result arrives, so
 * each pick is tied to the last cell long-pressed. Next passes the whole container to Configs;
 * Back closes the screen.
 */
package com.cynetro.bajulijofotoeditor;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EditCollage extends AppCompatActivity {
    RelativeLayout cropLayout;
    ImageView collageBkgImg;
    int collageID;
    TextView tipTxt;
    /**
     * Created at field initialisation with this activity and used for both the camera and the
     * storage permission checks in the source dialog.
     */
    MarshMallowPermission mmp = new MarshMallowPermission(EditCollage.this);
    TextView titleTxt;
    List<TouchImageView> cellImages = new ArrayList<>();
    /**
     * Set by openCamera and read in onActivityResult only when the result's request code equals
     * CAMERA, so it always refers to the last camera launch.
     */
    File file;
    /**
     * Request codes passed to Configs when starting the picker; onActivityResult compares the
     * returned code with CAMERA to choose camera or gallery loading.
     */
    int CAMERA = 0, GALLERY = 1;
    /**
     * Written by a cell's long-press listener and read in onActivityResult; it holds an index into
     * cellImages, which follows the order cells were added.
     */
    int selectedCell;
    private AdView mAdView;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Sizes are raw pixels, not dp, so the container matches the pixel sizes and margins used
        // for the cells in onCreate. This runs on every focus change, whether focus is gained or
        // lost.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(640, 640);
        lp.setMargins(0,40,0,0);
        lp.addRule(RelativeLayout.BELOW, tipTxt.getId());
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        cropLayout.setLayoutParams(lp);

        // setLayoutParams only requests a new layout, so these logged sizes can still be those of
        // the previous layout pass.
        Log.i("log-", "CROP LAYOUT WIDTH: "+cropLayout.getWidth());
        Log.i("log-", "CROP LAYOUT HEIGHT: "+cropLayout.getHeight());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_collage);

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = Configs.newAdRequest(this);
        mAdView.loadAd(adRequest);

        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getSupportActionBar().hide();
        cropLayout = (RelativeLayout)findViewById(R.id.ecCropLayout);
        collageBkgImg = (ImageView)findViewById(R.id.ecCollageBkgImg);
        titleTxt = (TextView)findViewById(R.id.ecTitleTxt);
        titleTxt.setTypeface(Configs.lemonmilk);
        tipTxt = (TextView)findViewById(R.id.ecTipTxt);

        //Get Screen Width and Height for logging.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        Log.i("log-", "SCREEN'S WIDTH: "+width);
        Log.i("log-", "SCREEN'S HEIGHT: "+height);

        //CHECK AND SET COLLAGE BACKGROUND ACCORDING TO USERS SELECTION
        Bundle bundle = getIntent().getExtras();
        // A launch without extras makes bundle null and this call throws; the value also indexes
        // Configs.collagesList directly.
        collageID = bundle.getInt("collageID");
        collageBkgImg.setImageResource(Configs.collagesList[collageID]);

        // Each case tiles cells inside the 640x640 container using width, height and left/top
        // margins, with cell indexes 0..n in the order added. Case 9: top row 272+368 and bottom
        // row 368+272 both sum to 640. Cases 12 to 15 stack smaller cells over a full-size cell 0.
        // An index outside 0..15 adds no cells.
        switch (collageID){
            case 0:
                addImageInCollageCell(320, 640, 0, 0, 0, 0, 0);
                addImageInCollageCell(320, 640, 1, 320, 0, 0, 0);
                // The frame image is raised after the cells are added, so it is drawn above them;
                // the same step ends every case.
                collageBkgImg.bringToFront();
                break;
            case 1:
                addImageInCollageCell(640, 320, 0, 0, 0, 0, 0);
                addImageInCollageCell(640, 320, 1, 0, 320, 0, 0);
                collageBkgImg.bringToFront();
                break;
            case 2:
                addImageInCollageCell(320, 320, 0, 0, 0, 0, 0);
                addImageInCollageCell(320, 320, 1, 320, 0, 0, 0);
                addImageInCollageCell(640, 320, 2, 0, 320, 0, 0);
                collageBkgImg.bringToFront();
                break;
            case 3:
                addImageInCollageCell(640, 320, 0, 0, 0, 0, 0);
                addImageInCollageCell(320, 320, 1, 0, 320, 0, 0);
                addImageInCollageCell(320, 320, 2, 320, 320, 0, 0);
                collageBkgImg.bringToFront();
                break;
            case 4:
                addImageInCollageCell(320, 640, 0, 0, 0, 0, 0);
                addImageInCollageCell(320, 320, 1, 320, 0, 0, 0);
                addImageInCollageCell(320, 320, 2, 320, 320, 0, 0);
                collageBkgImg.bringToFront();
                break;
            case 5:
                addImageInCollageCell(320, 320, 0, 0, 0, 0, 0);
                addImageInCollageCell(320, 640, 1, 320, 0, 0, 0);
                addImageInCollageCell(320, 320, 2, 0, 320, 0, 0);
                collageBkgImg.bringToFront();
                break;
            case 6:
                addImageInCollageCell(213, 640, 0, 0, 0, 0, 0);
                addImageInCollageCell(213, 640, 1, 213, 0, 0, 0);
                addImageInCollageCell(213, 640, 2, 426, 0, 0, 0);
                collageBkgImg.bringToFront();
                break;
            case 7:
                addImageInCollageCell(640, 213, 0, 0, 0, 0, 0);
                addImageInCollageCell(640, 213, 1, 0, 213, 0, 0);
                addImageInCollageCell(640, 213, 2, 0, 426, 0, 0);
                collageBkgImg.bringToFront();
                break;
            case 8:
                addImageInCollageCell(320, 320, 0, 0, 0, 0, 0);
                addImageInCollageCell(320, 320, 1, 320, 0, 0, 0);
                addImageInCollageCell(320, 320, 2, 0, 320, 0, 0);
                addImageInCollageCell(320, 320, 3, 320, 320, 0, 0);
                collageBkgImg.bringToFront();
                break;
            case 9:
                addImageInCollageCell(272, 320, 0, 0, 0, 0, 0);
                addImageInCollageCell(368, 320, 1, 272, 0, 0, 0);
                addImageInCollageCell(368, 320, 2, 0, 320, 0, 0);
                addImageInCollageCell(272, 320, 3, 368, 320, 0, 0);
                collageBkgImg.bringToFront();
                break;
            case 10:
                addImageInCollageCell(213, 320, 0, 0, 0, 0, 0);
                addImageInCollageCell(213, 320, 1, 213, 0, 0, 0);
                addImageInCollageCell(213, 320, 2, 426, 0, 0, 0);
                addImageInCollageCell(640, 320, 3, 0, 320, 0, 0);
                collageBkgImg.bringToFront();
                break;
            case 11:
                addImageInCollageCell(640, 320, 0, 0, 0, 0, 0);
                addImageInCollageCell(213, 320, 1, 0, 320, 0, 0);
                addImageInCollageCell(213, 320, 2, 213, 320, 0, 0);
                addImageInCollageCell(213, 320, 3, 426, 320, 0, 0);
                collageBkgImg.bringToFront();
                break;
            case 12:
                addImageInCollageCell(640, 640, 0, 0, 0, 0, 0);
                addImageInCollageCell(320, 320, 1, 0, 0, 0, 0);
                collageBkgImg.bringToFront();
                break;
            case 13:
                addImageInCollageCell(640, 640, 0, 0, 0, 0, 0);
                addImageInCollageCell(320, 320, 1, 320, 320, 0, 0);
                collageBkgImg.bringToFront();
                break;
            case 14:
                addImageInCollageCell(640, 640, 0, 0, 0, 0, 0);
                addImageInCollageCell(260, 320, 1, 0, 0, 0, 0);
                addImageInCollageCell(260, 320, 2, 380, 320, 0, 0);
                collageBkgImg.bringToFront();
                break;
            case 15:
                addImageInCollageCell(640, 380, 0, 0, 0, 0, 0);
                addImageInCollageCell(640, 260, 1, 0, 380, 0, 0);
                addImageInCollageCell(213, 260, 2, 0, 0, 0, 0);
                addImageInCollageCell(213, 260, 3, 426, 0, 0, 0);
                collageBkgImg.bringToFront();
                break;
        }

        //HANDLE CLICK EVENTS OF "NEXT" AND "BACK" BUTTONS.
        findViewById(R.id.ecNextButt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Renders from cropLayout, so it includes the cells and the frame in their current
                // state.
                renderImageAndPassItToActivity();
            }
        });
        findViewById(R.id.ecBackButt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * width and height give the cell's pixel size, l and t its offset inside cropLayout; r and b
     * are 0 in every call shown. selCell is captured by the listener and must equal the cell's
     * position in cellImages.
     */
    void addImageInCollageCell(final int width, final int height, final int selCell, int l, int t, int r, int b){
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        lp.setMargins(l, t, r, b);
        TouchImageView tcv = new TouchImageView(EditCollage.this);
        tcv.setLayoutParams(lp);
        tcv.setImageResource(R.drawable.long_press_icon);
        tcv.bringToFront();
        cropLayout.addView(tcv, lp);
        // List position equals selCell for every call in onCreate, which onActivityResult relies
        // on to find the cell.
        cellImages.add(tcv);

        tcv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Stored before the dialog opens because the result arrives later through
                // onActivityResult and needs to know the target cell.
                selectedCell = selCell;
                openAlertForCameraGallery();
                Log.i("log-","SELECTED CELL: "+selectedCell);
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
    }

    /**
     * Item 0 starts the camera and item 1 the gallery. If the needed permission is missing, only
     * the request is made, and the user must long-press again after granting to open the source.
     */
    void openAlertForCameraGallery(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(EditCollage.this);
        alertDialog.setTitle("SELECT SOURCE")
                .setIcon(R.drawable.app_icon)
                .setItems(new CharSequence[]
                                {"Take a picture", "Pick from Gallery"},
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which){
                                    case 0:
                                        if (!mmp.checkPermissionForCamera()) {
                                            mmp.requestPermissionForCamera();
                                        }else {
                                            openCamera();
                                        }
                                        break;
                                    case 1:
                                        if (!mmp.checkPermissionForReadExternalStorage()) {
                                            mmp.requestPermissionForReadExternalStorage();
                                        }else{
                                            openGallery();
                                        }
                                        break;
                                }
                            }
                        })
                .setNegativeButton("Cancel", null);

        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    public void openCamera() {
        // The returned file is kept so the camera result can be read from it later.
        file = Configs.openCamera(EditCollage.this, CAMERA);
    }

    public void openGallery(){
        Configs.openGallery(EditCollage.this, GALLERY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent i) {
        super.onActivityResult(requestCode, resultCode, i);
        if (resultCode == RESULT_OK) {
            Bitmap bm = Configs.loadPickedBitmap(getApplicationContext(), requestCode == CAMERA, file, i);
            // 600 is passed to Configs as the maximum size for the picked bitmap before it is
            // shown in a cell.
            Bitmap scaledbm = Configs.scaleBitmapToMaxSize(600, bm);
            // Indexes 0 to 3 cover the most cells any layout adds (four); any other value changes
            // nothing.
            switch (selectedCell){
                case 0: cellImages.get(0).setImageBitmap(scaledbm); break;
                case 1: cellImages.get(1).setImageBitmap(scaledbm); break;
                case 2: cellImages.get(2).setImageBitmap(scaledbm); break;
                case 3: cellImages.get(3).setImageBitmap(scaledbm); break;
            }
        }
    }

    public void renderImageAndPassItToActivity(){
        Configs.renderImageAndPassItToActivity(EditCollage.this, cropLayout);
    }
}
