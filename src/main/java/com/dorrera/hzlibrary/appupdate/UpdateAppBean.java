/*
 * Holds a parsed update reply and is filled only by parse. parse reads each key with a fallback:
 * update defaults to "No", the strings to "" and constraint to false. Only malformed JSON makes it
 * throw; a missing key never does.
 */
package com.dorrera.hzlibrary.appupdate;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * The update server's reply: {"update":"Yes"|"No","new_version":"x.y.z","apk_file_url":"...",
 * "update_log":"...","target_size":"5M","constraint":false,"new_md5":"..."}.
 */
public class UpdateAppBean implements Serializable {
    private String update;
    private String newVersion;
    private String apkFileUrl;
    private String updateLog;
    private String targetSize;
    private boolean constraint;
    private String newMd5;

    static UpdateAppBean parse(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        UpdateAppBean bean = new UpdateAppBean();
        bean.update = object.optString("update", "No");
        bean.newVersion = object.optString("new_version", "");
        bean.apkFileUrl = object.optString("apk_file_url", "");
        bean.updateLog = object.optString("update_log", "");
        bean.targetSize = object.optString("target_size", "");
        bean.constraint = object.optBoolean("constraint", false);
        bean.newMd5 = object.optString("new_md5", "");
        return bean;
    }

    /**
     * @return true when the server says "Yes"
     */
    public boolean isUpdate() {
        // The comparison ignores case and accepts null, so "YES" and "yes" both count. Any other
        // value, including the "No" fallback, means there is no update.
        return "Yes".equalsIgnoreCase(update);
    }

    public String getNewVersion() {
        return newVersion;
    }

    public String getApkFileUrl() {
        return apkFileUrl;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public String getTargetSize() {
        return targetSize;
    }

    public boolean isConstraint() {
        return constraint;
    }

    public String getNewMd5() {
        return newMd5;
    }
}
