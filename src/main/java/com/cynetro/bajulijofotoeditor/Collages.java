/*
 * Fills the grid with one square button per frame, using that frame's drawable as its background.
 * Each button carries its own index into the Intent that starts EditCollage. The screen also loads
 * a banner ad with the consent-aware request from Configs, locks itself to portrait, and closes
 * through its back button.
 */
package com.cynetro.bajulijofotoeditor;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Collage picker: one thumbnail per entry of Configs.collagesList; tapping entry i opens
 * EditCollage with "collageID" = i.
 */
public class Collages extends AppCompatActivity {
    TextView titleTxt;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collages);

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = Configs.newAdRequest(this);
        mAdView.loadAd(adRequest);

        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getSupportActionBar().hide();
        titleTxt = (TextView)findViewById(R.id.cTitleTxt);
        // Configs.lemonmilk is set in the Application's onCreate, which runs before any activity,
        // so it is already loaded here.
        titleTxt.setTypeface(Configs.lemonmilk);

        GridLayout collagesLayout = (GridLayout)findViewById(R.id.cCollagesListLayout);
        // Thumbnails are 90dp squares converted to pixels for this screen density.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90,
                getResources().getDisplayMetrics());
        // Buttons are added in list order, so grid child i is collage i; CollageTest relies on
        // this when it clicks a child by its index.
        for (int i = 0; i < Configs.collagesList.length; i++) {
            Button butt = new Button(this);
            GridLayout.LayoutParams glParams = new GridLayout.LayoutParams();
            glParams.width = size;
            glParams.height = size;
            // These margins are raw pixels, not dp, and only the left and top sides get one, so
            // the first column and row are also pushed 10 px in.
            glParams.setMargins(10, 10, 0, 0);
            butt.setLayoutParams(glParams);
            butt.setBackgroundResource(Configs.collagesList[i]);

            // An anonymous listener can only capture an effectively final local, and i keeps
            // changing, so each button gets its own copy of its index.
            final int index = i;
            butt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is the collageID that EditCollage's layout switch reads.
                    Intent intent = new Intent(Collages.this, EditCollage.class);
                    Bundle bnd = new Bundle();
                    bnd.putInt("collageID", index);
                    intent.putExtras(bnd);
                    startActivity(intent);
                }
            });
            collagesLayout.addView(butt);
        }

        findViewById(R.id.cBackButt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing this screen returns to whichever screen started it.
                finish();
            }
        });
    }
}
