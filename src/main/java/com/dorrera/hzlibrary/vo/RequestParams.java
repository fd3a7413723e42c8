package com.dorrera.hzlibrary.vo;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.dorrera.hzlibrary.http.RequestSign;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Everything one request needs: address, screen, parameters (kept in the order they were added),
 * files for uploads, headers, the sign parser and the class the "data" payload is parsed into.
 */
public class RequestParams {

    private String url;
    private Activity context;
    private RequestSign signParser;
    private Class parseCls;
    /**
     * 是否需要登录才能请求
     */
    private boolean needLogin;
    private Map<String, String> params = new LinkedHashMap<String, String>();
    private Map<String, File> files = new LinkedHashMap<String, File>();
    private Map<String, String> headers = new HashMap<String, String>();

    public RequestParams(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The screen that owns the request. A wrapped context (for example a dialog's) is unwrapped to
     * its Activity; a context without one leaves the request without a screen.
     */
    public void setContext(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            Context base = ((ContextWrapper) c).getBaseContext();
            if (base == c) {
                break;
            }
            c = base;
        }
        this.context = c instanceof Activity ? (Activity) c : null;
    }

    public Activity getContext() {
        return context;
    }

    public RequestSign getSignParser() {
        return signParser;
    }

    public void setSignParser(RequestSign signParser) {
        this.signParser = signParser;
    }

    public Class getParseCls() {
        return parseCls;
    }

    public void setParseCls(Class parseCls) {
        this.parseCls = parseCls;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    /**
     * Adding a name again replaces its value but keeps its first position.
     */
    public void addParameter(String key, String value) {
        params.put(key, value);
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void addAllFile(HashMap<String, File> files) {
        this.files.putAll(files);
    }

    public Map<String, File> getFiles() {
        return files;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
