/*
 * Adapts the library's DoQuery to this server's responses and login rules. The overrides name the
 * JSON fields for status, error text and payload, and the status value for success. doPost and
 * doGet differ only in the base method they call. Each adds the API version, may reject a
 * login-required request early with code 1006, and wraps the caller's callback so results arrive
 * only while the request's context exists and is not destroyed. Code 1001 is turned into a logout.
 */
package com.quick.cook.http;

import android.os.Handler;
import android.widget.Toast;

import com.dorrera.hzlibrary.http.DoQuery;
import com.dorrera.hzlibrary.listener.OnQueryListener;
import com.dorrera.hzlibrary.vo.RequestParams;
import com.quick.cook.common.Constant;
import com.quick.cook.user.UserInfo;
import com.quick.cook.user.UserInfoHandle;

/**
 * 封装请求结果
 */

public class MyQuery extends DoQuery {

    public MyQuery(OnQueryListener listener) {
        super(listener);
    }

    @Override
    protected int getSuccessValue() {
        // Status value for success, matched against the field named by getSuccessStr.
        return 1;
    }

    @Override
    protected String getSuccessStr() {
        return "errcode";
    }

    @Override
    protected String getErrorMsgStr() {
        return "errmsg";
    }

    @Override
    protected String getDataStr() {
        return "data";
    }

    /**
     *
     * @param params params请求参数
     */
    public void doPost(final RequestParams params, Handler handler, final MyQueryCallback callback) {

        params.addParameter("version", Constant.API_VERSION);
        // The early rejection also needs a live context; with a null context a login-required
        // request still goes to the server.
        if (params.isNeedLogin() && !UserInfo.getInstance().isLogin() && params.getContext()!= null && !params.getContext().isDestroyed()) {
            callback.fail(1006, "");
            return;
        }
        super.doPost(params, handler, new QueryCallback<Object>() {
            @Override
            public void success(Object data) {
                // A null or destroyed context drops the result, so the caller's callback may never
                // run.
                if (params.getContext()!= null && !params.getContext().isDestroyed()) {
                    callback.success(data);
                }
            }

            @Override
            public void fail(int errCode, String message) {
                if (params.getContext()!= null && !params.getContext().isDestroyed()) {
                    // The caller gets a fixed expired-token message first, then the toast shows
                    // and logoutAndJump runs with the same context.
                    if (errCode == 1001) {
                        //未登录或登录过期
                        callback.fail(errCode, "token已过期，请重新登录！");
                        Toast.makeText(params.getContext(),"token已过期，请重新登录！",Toast.LENGTH_SHORT).show();
                        UserInfoHandle.logoutAndJump(params.getContext());
                    } else {
                        callback.fail(errCode, message);
                    }
                }
            }
        }) ;
    }

    /**
     * Both request methods take this as a raw type, so the data handed to success is not
     * type-checked here.
     */
    public interface MyQueryCallback<T> {
        void success(T data);
        void fail(int errCode, String message);
    }

    /**
     * Mirrors doPost; any change to the login check or the 1001 handling has to be made in both
     * methods.
     */
    public void doGet(final RequestParams params, Handler handler, final MyQueryCallback callback) {
        params.addParameter("version", Constant.API_VERSION);
        if (params.isNeedLogin() && !UserInfo.getInstance().isLogin() && params.getContext()!= null && !params.getContext().isDestroyed()) {
            callback.fail(1006, "");
            return;
        }
        super.doGet(params, handler, new QueryCallback<Object>() {
            @Override
            public void success(Object data) {
                if (params.getContext()!= null && !params.getContext().isDestroyed()) {
                    callback.success(data);
                }
            }

            @Override
            public void fail(int errCode, String message) {
                if (params.getContext()!= null && !params.getContext().isDestroyed()) {
                    if (errCode == 1001) {
                        //未登录或登录过期
                        callback.fail(errCode, "token已过期，请重新登录！");
                        Toast.makeText(params.getContext(),"token已过期，请重新登录！",Toast.LENGTH_SHORT).show();
                        UserInfoHandle.logoutAndJump(params.getContext());
                    } else {
                        callback.fail(errCode, message);
                    }
                }
            }
        });
    }

}
