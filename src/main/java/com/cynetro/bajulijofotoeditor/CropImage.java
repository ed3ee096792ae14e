package com.cynetro.bajulijofotoeditor;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;

/**
 * Takes a photo from the camera or the gallery, as the "isCamera" extra says, shows it in a square
 * crop area where the user pans and zooms it, and on Next passes that area to ImageEditor.
 */
public class CropImage extends AppCompatActivity {
    RelativeLayout cropLayout;
    TouchImageView cropImg;
    TextView titleTxt;
    /**
     * Set only on the camera path. It stays null for the gallery, and loadPickedBitmap does not
     * read it there.
     */
    File file;
    /**
     * Request codes for startActivityForResult, as in EditCollage.
     */
    int CAMERA = 0, GALLERY = 1;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image);

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = Configs.newAdRequest(this);
        mAdView.loadAd(adRequest);

        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getSupportActionBar().hide();
        titleTxt = (TextView)findViewById(R.id.ciTitleTxt);
        titleTxt.setTypeface(Configs.lemonmilk);
        cropLayout = (RelativeLayout)findViewById(R.id.ciCropLayout);
        cropImg = (TouchImageView)findViewById(R.id.ciCropImg);

        // The crop area is a square as wide as the screen, like ImageEditor's.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The width is used for both sides: a screen 720 px wide gives a 720 x 720 crop area.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(displayMetrics.widthPixels,
                displayMetrics.widthPixels);
        lp.addRule(RelativeLayout.BELOW, R.id.ciTitleTxt);
        cropLayout.setLayoutParams(lp);

        findViewById(R.id.ciNextButt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Configs.renderImageAndPassItToActivity(CropImage.this, cropLayout);
            }
        });
        findViewById(R.id.ciBackButt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The picker opens at once, so the screen shows only after a picture comes back.
        if (getIntent().getBooleanExtra("isCamera", false)) {
            file = Configs.openCamera(CropImage.this, CAMERA);
        } else {
            Configs.openGallery(CropImage.this, GALLERY);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent i) {
        super.onActivityResult(requestCode, resultCode, i);
        if (resultCode == RESULT_OK) {
            // bm may be null. scaleBitmapToMaxSize passes the null through, and the crop area is
            // then left empty.
            Bitmap bm = Configs.loadPickedBitmap(getApplicationContext(), requestCode == CAMERA, file, i);
            // 1200 px covers the crop area of a phone up to 1200 px wide.
            cropImg.setImageBitmap(Configs.scaleBitmapToMaxSize(1200, bm));
        } else {
            // Nothing was taken or picked: go back to Home.
            finish();
        }
    }
}
