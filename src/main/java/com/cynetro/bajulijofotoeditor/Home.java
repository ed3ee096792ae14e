/*
 * Acts as the launch screen. It starts the StartApp SDK and its splash, initialises Mobile Ads,
 * updates ad consent, loads the consent form while no choice is stored, and loads a banner and an
 * interstitial. Camera and Gallery open CropImage with an isCamera flag once the needed permission
 * is granted. Collage and Settings open their screens. Several of these buttons also show the
 * shared interstitial. Back moves the task to the background instead of closing the screen.
 */
package com.cynetro.bajulijofotoeditor;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.startapp.android.publish.ads.splash.SplashConfig;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.net.MalformedURLException;
import java.net.URL;

public class Home extends AppCompatActivity {
    Button cameraButt, galleryButt;
    Button collageButt;
    /**
     * Created at field initialisation with this activity; used in onStart and in the camera and
     * gallery handlers.
     */
    MarshMallowPermission mmp = new MarshMallowPermission(Home.this);
    TextView titleTxt;
    private AdView mAdView;
    /**
     * Shared by the ad listener and the click handlers, which call show on it after starting
     * another screen.
     */
    public InterstitialAd interstitialAd;
    public AdRequest adRequest;

    @Override
    protected void onStart() {
        super.onStart();
        if (!mmp.checkPermissionForReadExternalStorage()) {
            mmp.requestPermissionForReadExternalStorage();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialised before the splash is requested and before the content view is
        // set.
        StartAppSDK.init(this, getResources().getString(R.string.startapp_code), true);
        StartAppAd.showSplash(this, savedInstanceState,
                new SplashConfig()
                        .setTheme(SplashConfig.Theme.USER_DEFINED)
                        .setCustomScreen(R.layout.activity_splash)
        );

        setContentView(R.layout.home);

        MobileAds.initialize(this, getResources().getString(R.string.admob_app_id));
        // A one-element array holding the publisher id from resources, as requestConsentInfoUpdate
        // expects.
        String[] publisherIds = {getResources().getString(R.string.publisher_id)};
        // Both callbacks are empty, so nothing here depends on whether the update succeeds.
        ConsentInformation.getInstance(this).requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
            }
        });

        // If the resource string is not a valid URL, privacyUrl stays null and null is passed to
        // the form builder.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getResources().getString(R.string.gdpr_url));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // form is assigned before load() is called, so that onConsentFormLoaded can refer to it.
        // The form is loaded and shown only while no choice of personalised or non-personalised
        // ads is stored.
        form = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // Consent form loaded successfully.
                        form.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                        // Consent form was displayed.
                    }

                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Consent form was closed.
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // Consent form error.
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .withAdFreeOption()
                .build();
        // Only UNKNOWN triggers loading; once a status is stored, the form is neither loaded nor
        // shown.
        if (ConsentInformation.getInstance(this).getConsentStatus() == ConsentStatus.UNKNOWN) {
            form.load();
        }

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = Configs.newAdRequest(this);
        mAdView.loadAd(adRequest);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.ADMOB_INTERSTITIAL_UNIT_ID));
        interstitialAd.loadAd(Configs.newAdRequest(this));
        // Listener callbacks run later on ad events; onAdClosed requests a new ad so a later show
        // call has one to display.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad (int errorCode) {
                // Code to be executed when an ad request fails.
                interstitialAd.show();
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the interstitial ad is closed.
                interstitialAd.loadAd(Configs.newAdRequest(Home.this));
            }
        });
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            interstitialAd.loadAd(Configs.newAdRequest(this));
        }

        interstitialAd.show();

        // Portrait is requested after the content view is set, so a landscape start may recreate
        // the screen.
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getSupportActionBar().hide();
        // Hides the status bar in addition to the action bar hidden on the line above.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        titleTxt = (TextView)findViewById(R.id.hTitleTxt);
        titleTxt.setTypeface(Configs.lemonmilk);
        titleTxt.setText(getString(R.string.app_name));
        cameraButt = (Button)findViewById(R.id.hCameraButt);
        cameraButt.setTypeface(Configs.lemonmilk);
        galleryButt = (Button)findViewById(R.id.hGalleryButt);
        galleryButt.setTypeface(Configs.lemonmilk);
        collageButt = (Button)findViewById(R.id.hCollageButt);
        collageButt.setTypeface(Configs.lemonmilk);

        cameraButt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without camera permission, the tap only asks for it, and a second tap is needed
                // to open CropImage.
                if (!mmp.checkPermissionForCamera()) {
                    mmp.requestPermissionForCamera();
                }else {
                    Intent intent = new Intent(Home.this, CropImage.class);
                    Bundle bnd = new Bundle();
                    // CropImage receives this flag to choose the camera as its image source; the
                    // gallery button sends false.
                    bnd.putBoolean("isCamera", true);
                    intent.putExtras(bnd);
                    startActivity(intent);
                }
            }
        });

        galleryButt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mmp.checkPermissionForReadExternalStorage()) {
                    mmp.requestPermissionForReadExternalStorage();
                }else {
                    Intent intent = new Intent(Home.this, CropImage.class);
                    Bundle bnd = new Bundle();
                    bnd.putBoolean("isCamera", false);
                    intent.putExtras(bnd);
                    startActivity(intent);
                    // Only the gallery path shows the interstitial; the camera path does not.
                    interstitialAd.show();
                }
            }
        });

        collageButt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collages opens without a permission check.
                startActivity(new Intent(Home.this, Collages.class));
                interstitialAd.show();
            }
        });

        findViewById(R.id.hSettingsButt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings opens the same way, followed by the interstitial.
                startActivity(new Intent(Home.this, Settings.class));
                interstitialAd.show();
            }
        });
    }

    /**
     * Assigned in onCreate before load() is called and read by the form listener when loading
     * finishes.
     */
    ConsentForm form;

    @Override
    public void onBackPressed() {
        // Send the app to the background instead of finishing this activity
        moveTaskToBack(true);
    }

}
