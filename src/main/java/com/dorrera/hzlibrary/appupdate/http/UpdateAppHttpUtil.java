/*
 * Runs the update check and the apk download as asynchronous okhttp calls on one lazily built
 * shared client, then hands each outcome back through a Handler on the main looper. asyncGet adds
 * the params as query parameters and reads the whole body as a string. It turns a non-2xx reply or
 * a missing body into an IOException, so callers see a single error path. download streams the
 * body into the file in 8192-byte chunks, posting progress only when the whole percent changes,
 * and then posts either the file or an error. The streams and the response are closed on both the
 * success and the failure path.
 */
package com.dorrera.hzlibrary.appupdate.http;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * HTTP for the update check (GET) and the apk download, through okhttp. Every
 * callback is delivered on the main thread.
 */
public class UpdateAppHttpUtil {
    /**
     * Static, so all instances share it; getClient builds it once under the class lock, so
     * concurrent first calls cannot build two clients.
     */
    private static OkHttpClient client;

    /**
     * Posting through this handler moves results off okhttp's worker thread, and posts run in
     * order, so a download's progress updates arrive before its final onResponse or onError.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface Callback {
        void onResponse(String result);

        void onError(String error, Exception e);
    }

    public interface FileCallback {
        /**
         * @param percent 0..100, only when the length is known
         */
        void onProgress(int percent);

        void onResponse(File file);

        void onError(String error, Exception e);
    }

    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    public void asyncGet(String url, Map<String, String> params, final Callback callback) {
        HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
        // Each entry becomes an encoded query parameter, e.g. a url ending in /check with {v: 3}
        // becomes /check?v=3.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder().url(builder.build()).get().build();
        getClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // String.valueOf turns a null message into the text "null" instead of
                        // passing null.
                        callback.onError(String.valueOf(e.getMessage()), e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Filled off the main thread; exactly one of body and error ends up set: the body
                // on success, otherwise the status error or the read failure.
                String body = null;
                IOException error = null;
                try {
                    // A non-2xx code or an absent body becomes an IOException such as "HTTP 404".
                    if (response.isSuccessful() && response.body() != null) {
                        body = response.body().string();
                    } else {
                        error = new IOException("HTTP " + response.code());
                    }
                } catch (IOException e) {
                    error = e;
                } finally {
                    // Releases the connection on both paths; the body string has already been
                    // fully read by then.
                    response.close();
                }
                // Copied into finals so the Runnable can capture them.
                final String result = body;
                final IOException e = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (e != null) {
                            callback.onError(String.valueOf(e.getMessage()), e);
                        } else {
                            callback.onResponse(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * Downloads url into file (overwritten).
     */
    public void download(String url, final File file, final FileCallback callback) {
        Request request = new Request.Builder().url(url).get().build();
        getClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                postError(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Start as null so the finally block only closes the streams that were actually
                // opened.
                InputStream in = null;
                OutputStream out = null;
                try {
                    ResponseBody body = response.body();
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // contentLength is -1 when the server sends no length; the progress branch is
                    // then skipped and only the final callback arrives.
                    long total = body.contentLength();
                    File parent = file.getParentFile();
                    if (parent != null && !parent.exists()) {
                        // The mkdirs result is not checked; if it fails, the FileOutputStream
                        // below throws and the error is reported through the catch.
                        parent.mkdirs();
                    }
                    in = body.byteStream();
                    // FileOutputStream truncates an existing file before writing.
                    out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int lastPercent = -1;
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        done += len;
                        if (total > 0) {
                            // Multiplying before dividing, in long, keeps precision: 512000 of
                            // 2048000 bytes gives 51200000 / 2048000 = 25.
                            final int percent = (int) (done * 100 / total);
                            // Only whole-percent changes are posted, so a large file causes about
                            // 101 posts rather than one per chunk.
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onProgress(percent);
                                    }
                                });
                            }
                        }
                    }
                    out.flush();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(file);
                        }
                    });
                } catch (IOException e) {
                    // Catches the "HTTP <code>" exception thrown above as well as read and write
                    // failures.
                    postError(callback, e);
                } finally {
                    // closeQuietly skips nulls, e.g. when the status check threw before either
                    // stream was opened.
                    closeQuietly(in);
                    closeQuietly(out);
                    response.close();
                }
            }
        });
    }

    /**
     * The shared error path of download, used both for failed calls and for failures while reading
     * or writing.
     */
    private void postError(final FileCallback callback, final IOException e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(String.valueOf(e.getMessage()), e);
            }
        });
    }

    /**
     * Swallows close failures so that one failing close does not stop the later closes in a
     * finally block.
     */
    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // ignored
            }
        }
    }
}
