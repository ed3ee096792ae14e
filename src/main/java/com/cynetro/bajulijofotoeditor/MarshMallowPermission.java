package com.cynetro.bajulijofotoeditor;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Checks and requests the runtime permissions (Android 6, Marshmallow, and later) that the camera
 * and gallery flows need. Built in a field initializer, before the activity is created, so it only
 * keeps the activity; the checks run later, on the created activity.
 */
public class MarshMallowPermission {
    /**
     * Request codes that come back in onRequestPermissionsResult. They must differ so the two
     * requests can be told apart.
     */
    static final int CAMERA_PERMISSION_REQUEST_CODE = 1;
    static final int READ_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 2;
    Activity activity;

    public MarshMallowPermission(Activity activity) {
        this.activity = activity;
    }

    public boolean checkPermissionForCamera() {
        // Activity.checkSelfPermission exists only from API 23, so callers must be on Marshmallow
        // or later.
        return activity.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermissionForCamera() {
        // The request is asynchronous, and the check stays false until the user grants it.
        activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
    }

    public boolean checkPermissionForReadExternalStorage() {
        return activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermissionForReadExternalStorage() {
        activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                READ_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
    }
}
