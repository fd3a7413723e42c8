package com.dorrera.hzlibrary.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;

/**
 * Transparent screen that asks for the permissions of one PermissionsUtil.requestPermission call
 * and closes as soon as the answer is in. Declare it in the manifest with a translucent theme.
 */
public class PermissionActivity extends Activity {

    private static final int REQUEST_CODE = 64;

    private String[] permissions;
    private PermissionListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissions = getIntent().getStringArrayExtra(PermissionsUtil.EXTRA_PERMISSIONS);
        listener = (PermissionListener) getLastNonConfigurationInstance();
        if (listener == null) {
            listener = PermissionsUtil.fetchListener(getIntent().getStringExtra(PermissionsUtil.EXTRA_KEY));
        }
        // Recreated after the process died: nobody is waiting.
        if (listener == null) {
            finish();
            return;
        }
        if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE);
        }
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        return listener;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ArrayList<String> denied = new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // An empty answer (request interrupted) counts as denied.
        if (permissions.length == 0) {
            listener.permissionDenied(this.permissions);
        } else if (denied.isEmpty()) {
            listener.permissionGranted(permissions);
        } else {
            listener.permissionDenied(denied.toArray(new String[denied.size()]));
        }
        finish();
        overridePendingTransition(0, 0);
    }
}
