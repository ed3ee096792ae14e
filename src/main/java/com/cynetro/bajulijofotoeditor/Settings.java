package com.cynetro.bajulijofotoeditor;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

/**
 * Settings screen, opened from Home and ImageEditor. No code reads a setting yet, so it holds only
 * its title and a back button.
 */
public class Settings extends AppCompatActivity {
    TextView titleTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // This assumes the theme gives an action bar; getSupportActionBar returns null otherwise.
        getSupportActionBar().hide();
        titleTxt = (TextView)findViewById(R.id.sTitleTxt);
        // The font is loaded by Configs.onCreate before any activity starts.
        titleTxt.setTypeface(Configs.lemonmilk);

        findViewById(R.id.sBackButt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
