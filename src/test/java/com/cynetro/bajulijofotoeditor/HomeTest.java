/*
 * Robolectric tests for the Home activity. Each test starts Home with a chosen set of runtime
 * permissions already granted. It then clicks a button or presses back and checks what the shadow
 * activity recorded: the intent that was started, a permission request, or whether the task was
 * finishing or moved back. startHome grants permissions before the activity is built, and
 * clickAndGetStarted pairs each click with reading the next recorded intent. One test checks the
 * ad request that Configs builds under two consent states.
 */
package com.cynetro.bajulijofotoeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Permissions are granted on the application's shadow before setup(), because setup() runs
     * create, start and resume, and any check Home makes there sees only what is granted by then.
     * With no arguments, nothing is granted.
     */
    private Home startHome(String... granted) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        return Robolectric.buildActivity(Home.class).setup().get();
    }

    /**
     * getNextStartedActivity removes and returns the oldest recorded intent, or null if the click
     * started nothing. A permission request is recorded here as an intent too, which
     * cameraButtonWithoutPermissionOnlyAsksForIt relies on.
     */
    private Intent clickAndGetStarted(Home home, int buttonId) {
        home.findViewById(buttonId).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void homeShowsTitleAndButtonsInTheAppFont() {
        Home home = startHome(Manifest.permission.READ_EXTERNAL_STORAGE);
        TextView title = home.findViewById(R.id.hTitleTxt);
        assertEquals(home.getString(R.string.app_name), title.getText().toString());
        assertSame(Configs.lemonmilk, title.getTypeface());
        for (int id : new int[]{R.id.hCameraButt, R.id.hGalleryButt, R.id.hCollageButt, R.id.hSettingsButt}) {
            Button button = home.findViewById(id);
            assertTrue(button.isShown());
            assertFalse(button.getText().toString().isEmpty());
        }
        assertFalse(home.getActionBar().isShowing());
        // With the permission already granted, nothing is asked.
        assertNull(shadowOf(home).getNextStartedActivityForResult());
    }

    @Test
    public void adsAreAskedNonPersonalisedOnlyWhenTheUserChoseSo() {
        Home home = startHome(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Under the default consent status, the request carries no AdMob extras bundle. After the
        // status is set to NON_PERSONALIZED, the bundle exists and its "npa" value is "1".
        assertNull(Configs.newAdRequest(home).getNetworkExtrasBundle(AdMobAdapter.class));
        ConsentInformation.getInstance(home).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        assertEquals("1", Configs.newAdRequest(home).getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
    }

    @Test
    public void homeAsksForStoragePermissionWhenMissing() {
        // Nothing is granted, so Home's start-up check asks for storage. Robolectric records that
        // request as an activity started for result, with ACTION_REQUEST_PERMISSIONS.
        Home home = startHome();
        Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
    }

    @Test
    public void cameraButtonStartsCropImageForTheCamera() {
        Home home = startHome(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Intent started = clickAndGetStarted(home, R.id.hCameraButt);
        assertEquals(CropImage.class.getName(), started.getComponent().getClassName());
        // The default passed here is false, so this assert also fails if the "isCamera" extra is
        // missing. The gallery test passes true for the same reason.
        assertTrue(started.getBooleanExtra("isCamera", false));
    }

    @Test
    public void cameraButtonWithoutPermissionOnlyAsksForIt() {
        Home home = startHome(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent request = clickAndGetStarted(home, R.id.hCameraButt);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        // clickAndGetStarted already removed the permission request, so a null here shows that
        // CropImage was not started alongside it.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void galleryButtonStartsCropImageForTheGallery() {
        Home home = startHome(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent started = clickAndGetStarted(home, R.id.hGalleryButt);
        assertEquals(CropImage.class.getName(), started.getComponent().getClassName());
        assertFalse(started.getBooleanExtra("isCamera", true));
    }

    @Test
    public void collageButtonStartsCollages() {
        Home home = startHome(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent started = clickAndGetStarted(home, R.id.hCollageButt);
        assertEquals(Collages.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void settingsButtonOpensSettingsWhoseBackButtonFinishes() {
        Home home = startHome(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent started = clickAndGetStarted(home, R.id.hSettingsButt);
        // Robolectric only records started intents and does not launch them, so Settings is built
        // by hand from the recorded intent.
        Settings settings = Robolectric.buildActivity(Settings.class, started).setup().get();
        assertSame(Configs.lemonmilk, ((TextView) settings.findViewById(R.id.sTitleTxt)).getTypeface());
        settings.findViewById(R.id.sBackButt).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void backSendsTheTaskToTheBack() {
        Home home = startHome(Manifest.permission.READ_EXTERNAL_STORAGE);
        home.onBackPressed();
        // Back must move the task behind others instead of finishing Home; both halves are
        // checked.
        assertTrue(shadowOf(home).isTaskMovedToBack());
        assertFalse(home.isFinishing());
    }
}
