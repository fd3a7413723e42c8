package com.dorrera.hzlibrary.permission;

/**
 * Result of PermissionsUtil.requestPermission.
 */
public interface PermissionListener {

    /**
     * 所有申请的权限都已授予
     *
     * @param permissions 申请的权限
     */
    void permissionGranted(String[] permissions);

    /**
     * 有权限被拒绝
     *
     * @param permissions 被拒绝的权限
     */
    void permissionDenied(String[] permissions);
}
