package com.dorrera.hzlibrary.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.HashMap;

/**
 * Runtime permissions. A request that needs the user runs in the transparent PermissionActivity,
 * which hands the answer back to the listener.
 */
public class PermissionsUtil {

    static final String EXTRA_PERMISSIONS = "permissions";
    static final String EXTRA_KEY = "key";

    /**
     * Listeners waiting for PermissionActivity, by request key.
     */
    private static final HashMap<String, PermissionListener> listenerMap = new HashMap<String, PermissionListener>();

    /**
     * 是否拥有所有给定的权限
     */
    public static boolean hasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 申请权限. When everything is already granted the listener is told at once; otherwise
     * PermissionActivity asks the user and calls permissionGranted or permissionDenied.
     */
    public static void requestPermission(Context context, PermissionListener listener, String... permissions) {
        if (hasPermission(context, permissions)) {
            listener.permissionGranted(permissions);
            return;
        }
        String key = String.valueOf(System.nanoTime());
        listenerMap.put(key, listener);
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        intent.putExtra(EXTRA_KEY, key);
        context.startActivity(intent);
    }

    static PermissionListener fetchListener(String key) {
        return listenerMap.remove(key);
    }
}
