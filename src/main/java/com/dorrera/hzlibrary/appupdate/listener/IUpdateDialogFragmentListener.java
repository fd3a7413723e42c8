package com.dorrera.hzlibrary.appupdate.listener;

import com.dorrera.hzlibrary.appupdate.UpdateAppBean;

/**
 * Told when the user dismisses the update dialog without upgrading.
 */
public interface IUpdateDialogFragmentListener {
    void onUpdateNotifyDialogCancel(UpdateAppBean updateApp);
}
