package com.dorrera.hzlibrary.appupdate;

/**
 * Outcome of UpdateAppManager.checkNewApp. By default a new version opens the update dialog.
 */
public abstract class UpdateCallback {

    /**
     * A newer version is available (and not ignored).
     */
    protected void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
        updateAppManager.showDialog(updateApp);
    }

    /**
     * No new version, an ignored version, or the check failed.
     *
     * @param error why (server reply "No", the ignored version, or the error text)
     */
    protected void noNewApp(String error) {
    }
}
