/*
 * Gates actions behind the login state held by the UserInfo singleton, and handles login, logout
 * and the jump into recipe submission. The check methods either start LoginActivity directly or
 * ask first through a dialog, and return false so callers can stop. A static isLogout flag makes
 * logoutAndJump act once, until loginSuccess clears it. jumpToSubmitCook needs a logged-in user
 * and the classify list: it uses the copy cached in MyApplication or fetches and caches it, then
 * opens SubmitCookActivity with any saved draft.
 */
package com.quick.cook.user;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.dorrera.hzlibrary.activity.BaseActivity;
import com.dorrera.hzlibrary.util.DialogUtils;
import com.dorrera.hzlibrary.vo.GeneralDialogBean;
import com.dorrera.hzlibrary.vo.GeneralDialogRespBean;
import com.dorrera.hzlibrary.vo.RequestParams;
import com.quick.cook.MyApplication;
import com.quick.cook.activity.LoginActivity;
import com.quick.cook.activity.SubmitCookActivity;
import com.quick.cook.common.Constant;
import com.quick.cook.http.MyQuery;
import com.quick.cook.utils.DraftUtil;
import com.quick.cook.utils.MyRequestSign;
import com.quick.cook.vo.AccountVo;
import com.quick.cook.vo.ClassifyListVo;
import com.quick.cook.vo.MyEvent;
import com.quick.cook.vo.SubmitCookVo;

import org.greenrobot.eventbus.EventBus;

public class UserInfoHandle {

	/**
	 * Becomes true after logoutAndJump runs and stays true until loginSuccess calls reset; both
	 * accesses are synchronized on the class.
	 */
	private static boolean isLogout = false;

	/**
	 * Opens the login screen with no prompt; on false the caller should drop the action it was
	 * about to do.
	 */
	public static boolean isLoginAndJump(Context context) {
		if (!UserInfo.getInstance().isLogin()) {
			context.startActivity(new Intent(context, LoginActivity.class));
			return false;
		}
		return true;
	}
	
	public static boolean isLoginAndShowDialog(final BaseActivity activity) {
		if (!UserInfo.getInstance().isLogin()) {
			showJumpLoginDialog(activity);
			return false;
		}
		return true;
	}

	/**
	 * OK dismisses the dialog and then starts LoginActivity; cancel only dismisses it.
	 */
	private static void showJumpLoginDialog(final BaseActivity activity) {
		GeneralDialogBean bean = new GeneralDialogBean();
		bean.setStr_title("哎呀~");
		bean.setStr_message("这个操作需要先登录\n是否去登录?");
		bean.setStr_okbtn("是");
		bean.setStr_cancelbtn("暂时不");
		bean.setCancelable(true);
		bean.setListener(new DialogUtils.AlertDialogListener() {

			@Override
			public void onDialogOK(GeneralDialogRespBean resp) {
				resp.getDialog().dismiss();
				Intent intent = new Intent(activity, LoginActivity.class);
				activity.startActivity(intent);
			}

			@Override
			public void onDialogCancel(GeneralDialogRespBean bean) {
				bean.getDialog().dismiss();
			}
		});
		activity.getDialogUtil().showGeneralDialog(bean);
	}

	public static void loginSuccess(Context context, AccountVo accountVo) {

		// The guard is cleared before the account is stored, so a later logout is handled again.
		reset();
		UserInfo.getInstance().updateAccount(accountVo);
	}

	private synchronized static void reset() {
		isLogout = false;
	}

	public static void logoutAccount(Context context) {

		UserInfo.getInstance().logout();

	}

	/**
	 * The check and set of isLogout run under the class lock, so several calls in a row log out,
	 * post one LOGOUT event and open login once; later calls do nothing until loginSuccess.
	 */
	public synchronized static void logoutAndJump(Context context) {
		if (!isLogout) {
			logoutAccount(context);
			EventBus.getDefault().post(new MyEvent(MyEvent.TYPE.LOGOUT));
			Intent intent = new Intent(context, LoginActivity.class);
			intent.putExtra("isFromTokenChange", true);
			context.startActivity(intent);
			isLogout = true;
		}
	}

	public static void jumpToSubmitCook(final BaseActivity activity, final SubmitCookVo submitCookVo) {
		if (!isLoginAndShowDialog(activity)) {
			return;
		}
		// A cached list skips the request; otherwise a wait dialog covers the CLASSIFYLIST post,
		// sent with the current token.
		if (MyApplication.getClassifyListVo() != null) {
			excuteJumpToSubmitCook(activity, submitCookVo, MyApplication.getClassifyListVo());
		} else {
			activity.getDialogUtil().showWaitDialog();
			RequestParams params = new RequestParams(Constant.CLASSIFYLIST);
			params.setContext(activity);
			params.setSignParser(new MyRequestSign());
			params.setParseCls(ClassifyListVo.class);
			params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
			MyQuery myQuery = new MyQuery(activity);
			myQuery.doPost(params, activity.getHandler(), new MyQuery.MyQueryCallback<ClassifyListVo>() {

				@Override
				public void success(ClassifyListVo t) {
					// The wait dialog closes first in both callbacks; a null result or a failure
					// shows a toast and does not navigate.
					activity.getDialogUtil().closeWaitDialog();
					if (t != null) {
						MyApplication.setClassifyListVo(t);
						excuteJumpToSubmitCook(activity, submitCookVo, t);
					} else {
						Toast.makeText(activity, "数据为空", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void fail(int code, String message) {
					activity.getDialogUtil().closeWaitDialog();
					Toast.makeText(activity, "网络错误！", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * A draft found under the passed object's draft id replaces that object entirely; either way
	 * the classify list is attached before it goes into the intent.
	 */
	private static void excuteJumpToSubmitCook(BaseActivity activity, SubmitCookVo submitCookVo, ClassifyListVo vo) {
		DraftUtil util = new DraftUtil(activity);

		// 有缓存的对象覆盖调原来的
		SubmitCookVo vo1 = util.querySingleDraft(submitCookVo.getDraftId());
		if (vo1 != null) {
			submitCookVo = vo1;
		}

		submitCookVo.setClassifyListVo(vo);
		Intent intent = new Intent(activity, SubmitCookActivity.class);
		intent.putExtra("submitCookVo", submitCookVo);
		activity.startActivity(intent);
	}
}
