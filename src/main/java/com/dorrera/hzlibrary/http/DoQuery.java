/*
 * Sends HTTP form posts, query-string GETs and multipart uploads through one shared OkHttp client,
 * or reads a JSON file from external storage, and hands the parsed result to a QueryCallback on
 * the caller's Handler thread. Each public do* method first checks its precondition (network or SD
 * card) and may add a signature, then a private method builds and enqueues the request. Every
 * network response passes through processResultData, which unwraps a status/data/message envelope
 * whose field names and success value come from subclasses. Each outcome ends in processSuccess or
 * processFail, which post to the Handler, update the optional listener's task count and task-state
 * map, and call stopRefresh.
 */
package com.dorrera.hzlibrary.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorrera.hzlibrary.listener.OnQueryListener;
import com.dorrera.hzlibrary.util.CommonUtil;
import com.dorrera.hzlibrary.util.HZLog;
import com.dorrera.hzlibrary.util.StringUtil;
import com.dorrera.hzlibrary.vo.RequestParams;
import com.dalvodor.wjoklib.okhttp.utils.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class DoQuery {

    /**
     * One client shared by every DoQuery instance and created lazily by getOkHttpClient, so all
     * requests reuse its connection pool.
     */
    private static OkHttpClient okHttpClient;
    /**
     * Fixed codes passed to QueryCallback.fail for failures this class detects itself; when the
     * server reports a non-success status with a message, the server's own status value is passed
     * instead.
     */
    private final int ERRCODE_SERVER = 9999;
    private final int ERRCODE_SYSTEM = 9998;
    private final int ERRCODE_PARSE = 9997;
    private final int ERRCODE_NOPARSER = 9996;
    private final int ERRCODE_NONETWORK = 9995;
    private final int ERRCODE_SDCARD = 9994;
    private final int ERRCODE_OPENFILE = 9993;
    private final int ERRCODE_TIMEOUT = 9992;

    /**
     * Optional; when null, no task counting, task-state map updates or stopRefresh calls happen,
     * and the log prefix stays empty.
     */
    private OnQueryListener onQueryListener;

    /**
     * Receives the outcome on the Handler's thread: success gets a parsed object, a parsed list,
     * the raw data string or null; fail gets an error code and a user-facing message.
     */
    public interface QueryCallback<T> {
        void success(T result);

        void fail(int errcode, String msg);
    }

    public DoQuery(OnQueryListener onQueryListener) {
        this.onQueryListener = onQueryListener;
    }

    /**
     * Returns false only when no active network is available; a null context skips the check and
     * returns true, so the request goes ahead.
     */
    private boolean hasNetwork(Context context) {
        boolean flag = true;
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null || !info.isAvailable())
                flag = false;
        }
        return flag;
    }

    /**
     * The network check comes before signing, so an offline call adds no signature and fails with
     * an empty url.
     */
    public void doPost(RequestParams requestParams, Handler myHandler, QueryCallback callback) {
        if (!hasNetwork(requestParams.getContext())) {
            processFail("", ERRCODE_NONETWORK, "当前无网络，请检查网络设置！", myHandler, callback);
            return;
        }
        getSignature(requestParams);
        post(requestParams, requestParams.getParseCls(), myHandler, callback);
    }

    /**
     * Same flow as doPost, but get puts the parameters into the query string instead of a form
     * body.
     */
    public void doGet(RequestParams requestParams, Handler myHandler, QueryCallback callback) {
        if (!hasNetwork(requestParams.getContext())) {
            processFail("", ERRCODE_NONETWORK, "当前无网络，请检查网络设置！", myHandler, callback);
            return;
        }
        getSignature(requestParams);
        get(requestParams, requestParams.getParseCls(), myHandler, callback);
    }

    /**
     * Reads a local JSON file instead of the network: it checks only for external storage, adds no
     * signature and leaves the listener's task count unchanged.
     */
    public void doFile(final RequestParams requestParams, final Handler myHandler, final QueryCallback callback) {
        if (!FileUtil.isSdCardExist(requestParams.getContext(), true)) {
            processFail("", ERRCODE_SDCARD, "请检查您的SD卡！", myHandler, callback);
            return;
        }
        loadFile(requestParams, requestParams.getParseCls(), myHandler, callback);
    }

    /**
     * Same precondition and signing as doPost; upload sends the files from RequestParams.getFiles
     * alongside the parameters.
     */
    public void doUpload(RequestParams requestParams, Handler myHandler, QueryCallback callback) {
        if (!hasNetwork(requestParams.getContext())) {
            processFail("", ERRCODE_NONETWORK, "当前无网络，请检查网络设置！", myHandler, callback);
            return;
        }
        getSignature(requestParams);
        upload(requestParams, requestParams.getParseCls(), myHandler, callback);
    }

    /**
     * Runs on a new thread: the file is named by the "filename" parameter inside the directory
     * FileUtil derives from the url, and a missing file is first created empty. Empty content
     * falls back to the "format" parameter as default JSON text.
     */
    private void loadFile(final RequestParams requestParams, final Class cls, final Handler myHandler, final QueryCallback callback) {
        new Thread() {
            public void run() {
                String url = requestParams.getUrl();
                String dir = FileUtil.getExternalFileDir(url).getAbsolutePath();
                String filename = (String) requestParams.getParams().get("filename");
                File file = new File(dir, filename);
                String result = "";
                try {
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    result = FileUtil.readFile(file);
                    if (StringUtil.isNull(result)) {
                        result = (String) requestParams.getParams().get("format");
                    }
                    HZLog.Log(result);
                    // Content that starts with neither "{" nor "[" is reported as a parse failure.
                    if (result.startsWith("{")) {
                        // Parsing runs on the worker thread and only delivery is posted to the
                        // Handler; a ClassCastException raised while delivering, such as the
                        // callback casting to a type other than cls, becomes a fail with
                        // ERRCODE_PARSE.
                        final Object obj = JSONObject.parseObject(result, cls);
                        myHandler.post(new Runnable() {
                            public void run() {
                                try {
                                    DoQuery.this.stop();
                                    callback.success(obj);
                                } catch (ClassCastException e) {
                                    e.printStackTrace();
                                    callback.fail(ERRCODE_PARSE, "数据解析异常！");
                                }
                            }
                        });
                    } else if (result.startsWith("[")) {
                        // A top-level array is parsed into a List whose elements are cls
                        // instances.
                        final Object obj = JSONArray.parseArray(result, cls);
                        myHandler.post(new Runnable() {
                            public void run() {
                                try {
                                    DoQuery.this.stop();
                                    callback.success(obj);
                                } catch (ClassCastException e) {
                                    e.printStackTrace();
                                    callback.fail(ERRCODE_PARSE, "数据解析异常！");
                                }
                            }
                        });
                    } else {
                        processFail("", ERRCODE_PARSE, "数据解析异常！", myHandler, callback);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    processFail("", ERRCODE_OPENFILE, "文件打开失败！", myHandler, callback);
                }
            }
        }.start();
    }

    /**
     * Creates the shared client on first use and returns the same instance afterwards.
     */
    private static OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
        return okHttpClient;
    }

    /**
     * Must run before post, get or upload read the parameters: SignUtil computes the signature
     * over the current parameter map and it is stored back as a "signature" parameter, so it is
     * sent like any other field. Nothing is added when no sign parser is set.
     */
    private void getSignature(RequestParams requestParams) {
        //需要RequestSign进行数据签名的请求数据进行处理
        if (requestParams.getSignParser() != null)
            requestParams.addParameter("signature", SignUtil.getSignature(requestParams.getContext(), requestParams.getSignParser(), requestParams.getParams()));
    }

    /**
     * Sends the parameters as a URL-encoded form body to the bare url. wholeUrl serves only as the
     * task-state key and log text; for example url U with parameters id=7 and page=2 gives
     * "U/id=7/page=2", in the map's iteration order.
     */
    private void post(final RequestParams requestParams, final Class cls, final Handler myHandler, final QueryCallback callback) {
        FormBody.Builder builder = new FormBody.Builder();
        Iterator iterator = requestParams.getParams().entrySet().iterator();
        final String url = requestParams.getUrl();
        final String urlId = onQueryListener != null ? "** " + onQueryListener.getClass().getSimpleName() + "--" + callback.hashCode() + " URL->" + requestParams.getUrl() + "\n" : "";
        String wholeUrl = url;
        String baseParamsLog = urlId;
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String key = (String) entry.getKey();
            // Parameter values must be Strings, since the cast fails otherwise; a null value
            // becomes an empty field.
            String value = entry.getValue() != null ? (String) entry.getValue() : "";
            baseParamsLog += "** " + key + "->" + value + "\n";
            builder.add(key, value);
            wholeUrl += "/" + key + "=" + value;
        }
        HZLog.Log(baseParamsLog);
        // Marks this request LOADING and raises the pending count; processSuccess or processFail
        // lowers it again on the Handler thread.
        if (onQueryListener != null) {
            if (onQueryListener.getSingleTaskMap() != null) {
                CommonUtil.TASKSTATE taskState = (CommonUtil.TASKSTATE) onQueryListener.getSingleTaskMap().get(wholeUrl);
                if (taskState != null) {
                    if (taskState != CommonUtil.TASKSTATE.LOADING) {
                    } else if (taskState == CommonUtil.TASKSTATE.SUCCESS) {
                    }
                }
                onQueryListener.getSingleTaskMap().put(wholeUrl, CommonUtil.TASKSTATE.LOADING);
            }
            onQueryListener.setTaskCount(onQueryListener.getTaskCount() + 1);
        }
        RequestBody formBody = builder.build();
        Request.Builder requestBuilder = new Request.Builder().url(requestParams.getUrl()).post(formBody);
        Iterator headIterator = requestParams.getHeaders().entrySet().iterator();
        while (headIterator.hasNext()) {
            Map.Entry entry = (Map.Entry) headIterator.next();
            String key = (String) entry.getKey();
            String value = entry.getValue() != null ? (String) entry.getValue() : "";
            requestBuilder.addHeader(key, value);
        }
        Request request = requestBuilder.build();
        Call call = getOkHttpClient().newCall(request);
        // Start time for the elapsed-milliseconds log written when a response arrives.
        final long start = System.currentTimeMillis();
        HZLog.Log("================开始请求---------->");
        final String requestUrl = wholeUrl;
        call.enqueue(new Callback() {

            // Any IOException from the call, such as a refused connection or a timeout, is
            // reported as ERRCODE_TIMEOUT.
            @Override
            public void onFailure(Call arg0, IOException exception) {
                exception.printStackTrace();
                processFail(requestUrl, ERRCODE_TIMEOUT, "网络连接超时！", myHandler, callback);
            }

            @Override
            public void onResponse(Call arg0, Response response) {
                // Runs on an OkHttp thread, so the body is read there rather than on the Handler
                // thread; a read failure is reported as ERRCODE_SERVER, while non-200 status codes
                // are left to processResultData.
                try {
                    String result = response.body().string();
                    HZLog.Log("================耗时---------->" + (System.currentTimeMillis() - start) + "毫秒");
                    processResult(requestUrl, cls, myHandler, callback, response, result);
                } catch (IOException e) {
                    e.printStackTrace();
                    processFail(requestUrl, ERRCODE_SERVER, "服务器异常！", myHandler, callback);
                }
            }
        });
    }

    /**
     * Appends each parameter to the url, the first after "?" and the rest after "&", with values
     * Uri-encoded and keys as given. For example url U with a="x y" and b="1" gives
     * "U?a=x%20y&b=1"; unlike post, this real request url is also the task-state key.
     */
    private void get(final RequestParams requestParams, final Class cls, final Handler myHandler, final QueryCallback callback) {
        String wholeUrl = requestParams.getUrl();
        Iterator iterator = requestParams.getParams().entrySet().iterator();
        String baseParamsLog = onQueryListener != null ? "** " + onQueryListener.getClass().getSimpleName() + "--" + callback.hashCode() + " URL->" + requestParams.getUrl() + "\n" : "";
        int i = 0;
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String key = (String) entry.getKey();
            String value = entry.getValue() != null ? (String) entry.getValue() : "";
            wholeUrl = i == 0 ? wholeUrl + "?" : wholeUrl + "&";
            wholeUrl = wholeUrl + key + "=" + Uri.encode(value);
            baseParamsLog += "** " + key + "->" + value + "\n";
            i++;
        }
        HZLog.Log(baseParamsLog);
        final String url = wholeUrl;
        if (onQueryListener != null) {
            if (onQueryListener.getSingleTaskMap() != null) {
                CommonUtil.TASKSTATE taskState = (CommonUtil.TASKSTATE) onQueryListener.getSingleTaskMap().get(url);
                if (taskState != null) {
                    if (taskState != CommonUtil.TASKSTATE.LOADING) {
                    } else if (taskState == CommonUtil.TASKSTATE.SUCCESS) {
                    }
                }
                onQueryListener.getSingleTaskMap().put(url, CommonUtil.TASKSTATE.LOADING);
            }
            onQueryListener.setTaskCount(onQueryListener.getTaskCount() + 1);
        }
        // A GET with no body; headers are copied, with null values sent as empty strings.
        Request.Builder builder = new Request.Builder().url(url).method("GET", null);
        Iterator headIterator = requestParams.getHeaders().entrySet().iterator();
        while (headIterator.hasNext()) {
            Map.Entry entry = (Map.Entry) headIterator.next();
            String key = (String) entry.getKey();
            String value = entry.getValue() != null ? (String) entry.getValue() : "";
            builder.addHeader(key, value);
        }
        Request request = builder.build();
        getOkHttpClient().newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call arg0, IOException exception) {
                exception.printStackTrace();
                processFail(url, ERRCODE_TIMEOUT, "网络连接超时！", myHandler, callback);
            }

            @Override
            public void onResponse(Call arg0, Response response) {
                try {
                    String result = response.body().string();
                    processResult(url, cls, myHandler, callback, response, result);
                } catch (IOException e) {
                    e.printStackTrace();
                    processFail(url, ERRCODE_SERVER, "服务器异常！", myHandler, callback);
                }
            }
        });
    }

    /**
     * Builds a multipart/form-data body of text parts followed by file parts and posts it to the
     * bare url.
     */
    private void upload(final RequestParams requestParams, final Class cls, final Handler myHandler, final QueryCallback callback) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        Iterator iterator = requestParams.getParams().entrySet().iterator();
        final String url = requestParams.getUrl();
        final String urlId = onQueryListener != null ? "** " + onQueryListener.getClass().getSimpleName() + "--" + callback.hashCode() + " URL->" + requestParams.getUrl() + "\n" : "";
        String wholeUrl = url;
        String baseParamsLog = urlId;
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String key = (String) entry.getKey();
            String value = entry.getValue() != null ? (String) entry.getValue() : "";
            baseParamsLog += "** " + key + "->" + value + "\n";
            builder.addFormDataPart(key, value);
            wholeUrl += "/" + key + "=" + value;
        }
        Iterator fileIterator = requestParams.getFiles().entrySet().iterator();
        while (fileIterator.hasNext()) {
            Map.Entry<String, File> entry = (Map.Entry<String, File>) fileIterator.next();
            String key = entry.getKey();
            File value = entry.getValue();
            if (key != null && value != null) {
                baseParamsLog += "** " + key + "->" + value.getName() + "\n";
                builder.addFormDataPart(key, value.getName(), RequestBody.create(MediaType.parse("file/*"), value));
                wholeUrl += "/" + key + "=" + value;
            }
        }
        HZLog.Log(baseParamsLog);
        if (onQueryListener != null) {
            if (onQueryListener.getSingleTaskMap() != null) {
                CommonUtil.TASKSTATE taskState = (CommonUtil.TASKSTATE) onQueryListener.getSingleTaskMap().get(wholeUrl);
                if (taskState != null) {
                    if (taskState != CommonUtil.TASKSTATE.LOADING) {
                    } else if (taskState == CommonUtil.TASKSTATE.SUCCESS) {
                    }
                }
                onQueryListener.getSingleTaskMap().put(wholeUrl, CommonUtil.TASKSTATE.LOADING);
            }
            onQueryListener.setTaskCount(onQueryListener.getTaskCount() + 1);
        }
        RequestBody formBody = builder.build();
        Request.Builder requestBuilder = new Request.Builder().url(requestParams.getUrl()).post(formBody);
        Iterator headIterator = requestParams.getHeaders().entrySet().iterator();
        while (headIterator.hasNext()) {
            Map.Entry entry = (Map.Entry) headIterator.next();
            String key = (String) entry.getKey();
            String value = entry.getValue() != null ? (String) entry.getValue() : "";
            requestBuilder.addHeader(key, value);
        }
        Request request = requestBuilder.build();
        final String requestUrl = wholeUrl;
        getOkHttpClient().newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call arg0, IOException exception) {
                exception.printStackTrace();
                processFail(requestUrl, ERRCODE_TIMEOUT, "网络连接超时！", myHandler, callback);
            }

            @Override
            public void onResponse(Call arg0, Response response) {
                try {
                    String result = response.body().string();
                    processResult(requestUrl, cls, myHandler, callback, response, result);
                } catch (IOException e) {
                    e.printStackTrace();
                    processFail(requestUrl, ERRCODE_SERVER, "服务器异常！", myHandler, callback);
                }
            }
        });
    }

    /**
     * Overridable handler for every network response. Anything but HTTP 200, an empty body or a
     * body starting with "<" (markup instead of JSON) becomes ERRCODE_SERVER; a body that fails to
     * parse as a JSON object becomes ERRCODE_PARSE.
     */
    protected void processResultData(final String url, final Class cls, final Handler myHandler, final QueryCallback callback, Response response, String result) {
        HZLog.Log(callback.hashCode() + "-->" + result);
        if (response.code() == 200) {
            if (StringUtil.isNull(result)) {
                processFail(url, ERRCODE_SERVER, "服务器异常！", myHandler, callback);
                return;
            }
            if (result.startsWith("<")) {
                processFail(url, ERRCODE_SERVER, "服务器异常！", myHandler, callback);
            } else {
                JSONObject object;
                try {
                    object = JSONObject.parseObject(result);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    object = null;
                }
                if (object != null) {
                    // The status field is read as an int, and a missing field reads as 0, which
                    // always ends in ERRCODE_SYSTEM; a success value of 0 therefore never reaches
                    // the data branch. For example, with status key "code", success value 1, data
                    // key "data" and message key "msg", {"code":1,"data":{...}} yields a cls
                    // object and {"code":5,"msg":"x"} yields fail(5, "x").
                    final int success = object.getIntValue(getSuccessStr());
                    // The Message carries the callback and an empty Bundle; it is sent after
                    // whichever outcome was posted, for every body that parsed as a JSON object.
                    Message msg = myHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    msg.setData(bundle);
                    msg.obj = callback;
                    if (success != 0) {
                        if (getSuccessValue() == success) {
                            String job = object.getString(getDataStr());
                            // A parse class is required even when the data turns out to be a plain
                            // string or empty.
                            if (cls != null) {
                                if (!StringUtil.isNull(job)) {
                                    // The data value is dispatched by its first character: "{"
                                    // gives a cls object, "[" a List of cls, and anything else is
                                    // passed on as the raw string. Only the object branch records
                                    // SUCCESS in the task-state map.
                                    if (job.startsWith("{")) {
                                        try {
                                            Object obj = JSONObject.parseObject(job, cls);
                                            if (onQueryListener != null && onQueryListener.getSingleTaskMap() != null) {
                                                onQueryListener.getSingleTaskMap().put(url, CommonUtil.TASKSTATE.SUCCESS);
                                            }
                                            processSuccess(obj, myHandler, callback);
                                        } catch (RuntimeException e) {
                                            e.printStackTrace();
                                            processFail(url, ERRCODE_PARSE, "数据解析异常！", myHandler, callback);
                                        }
                                    } else if (job.startsWith("[")) {
                                        try {
                                            Object list = JSONArray.parseArray(job, cls);
                                            processSuccess(list, myHandler, callback);
                                        } catch (RuntimeException e) {
                                            e.printStackTrace();
                                            processFail(url, ERRCODE_PARSE, "数据解析异常！", myHandler, callback);
                                        }
                                    } else {
                                        processSuccess(job, myHandler, callback);
                                    }
                                } else {
                                    // An absent or empty data field still counts as success, with
                                    // null as the result.
                                    processSuccess(null, myHandler, callback);
                                }
                            } else {
                                processFail(url, ERRCODE_NOPARSER, "没有设置解析类！", myHandler, callback);
                            }
                        } else {
                            // The server's status value becomes the error code; only when the
                            // message is empty does ERRCODE_SYSTEM with a generic message replace
                            // it.
                            String msgStr = object.getString(getErrorMsgStr());
                            if (!StringUtil.isNull(msgStr)) {
                                processFail(url, success, msgStr, myHandler, callback);
                            } else {
                                processFail(url, ERRCODE_SYSTEM, "系统异常！", myHandler, callback);
                            }
                        }
                    } else {
                        processFail(url, ERRCODE_SYSTEM, "系统异常！", myHandler, callback);
                    }
                    myHandler.sendMessage(msg);
                } else {
                    processFail(url, ERRCODE_PARSE, "数据解析异常！", myHandler, callback);
                }
            }
        } else {
            processFail(url, ERRCODE_SERVER, "服务器异常！", myHandler, callback);
        }
    }

    /**
     * The one point where post, get and upload hand over a response, so all of them go through the
     * overridable processResultData.
     */
    private void processResult(final String url, final Class cls, final Handler myHandler, final QueryCallback callback, Response response, String result) {
        processResultData(url, cls, myHandler, callback, response, result);
    }

    /**
     * Name of the JSON field whose integer value is compared with getSuccessValue.
     */
    protected abstract String getSuccessStr();

    /**
     * Status value that means success.
     */
    protected abstract int getSuccessValue();

    /**
     * Name of the field whose string value holds the payload parsed with cls.
     */
    protected abstract String getDataStr();

    /**
     * Name of the field holding the server's error message for a non-success status.
     */
    protected abstract String getErrorMsgStr();

    /**
     * Posts delivery to the Handler so the callback runs on its thread; the pending count is
     * lowered only while positive, so it never goes negative.
     */
    private void processSuccess(final Object obj, final Handler myHandler, final QueryCallback callback) {
        myHandler.post(new Runnable() {
            public void run() {
                if (onQueryListener != null && onQueryListener.getTaskCount() > 0) {
                    onQueryListener.setTaskCount(onQueryListener.getTaskCount() - 1);
                }
                stop();
                callback.success(obj);
            }
        });
    }

    /**
     * Records FAIL under url in the task-state map, under the empty key for failures raised before
     * any request was sent, and calls stopRefresh before the callback.
     */
    private void processFail(final String url, final int errcode, final String msg, final Handler myHandler, final QueryCallback callback) {
        myHandler.post(new Runnable() {
            public void run() {
                // Each failure of a sent request takes one off the task count, matching the
                // increment made when it was sent; failures with an empty url never raised it.
                if (onQueryListener != null) {
                    if (onQueryListener.getSingleTaskMap() != null) {
                        onQueryListener.getSingleTaskMap().put(url, CommonUtil.TASKSTATE.FAIL);
                    }
                    if (url.length() > 0 && onQueryListener.getTaskCount() > 0) {
                        onQueryListener.setTaskCount(onQueryListener.getTaskCount() - 1);
                    }
                }
                stop();
                callback.fail(errcode, msg);
            }
        });
    }

    /**
     * Called as each outcome is delivered, whatever the remaining task count, which is only logged
     * here.
     */
    private void stop() {
        if (onQueryListener != null) {
            HZLog.Log("taskCount->" + onQueryListener.getTaskCount());
            onQueryListener.stopRefresh();
        }
    }

}
