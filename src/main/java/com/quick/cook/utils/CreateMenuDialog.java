/*
 * Shows an edit dialog to create or rename a menu and posts the name to CREATEMENU. show stores
 * menuId in a field that createMenu reads later, with "0" meaning a new menu. OK checks the
 * trimmed name, dismisses, posts it and clears the field; a returned MenuVo goes to the listener
 * set with setClickOkListener.
 */
package com.quick.cook.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrera.hzlibrary.activity.BaseActivity;
import com.dorrera.hzlibrary.util.DialogUtils;
import com.dorrera.hzlibrary.util.StringUtil;
import com.dorrera.hzlibrary.vo.GeneralDialogBean;
import com.dorrera.hzlibrary.vo.GeneralDialogRespBean;
import com.dorrera.hzlibrary.vo.RequestParams;
import com.quick.cook.R;
import com.quick.cook.common.Constant;
import com.quick.cook.http.MyQuery;
import com.quick.cook.user.UserInfo;
import com.quick.cook.vo.MenuVo;

public class CreateMenuDialog {
	
	private BaseActivity activity;
	/**
	 * "0" picks the new-menu title and is sent as menuId; each show call overwrites it.
	 */
	private String menuId = "0";
	private ClickOkListener clickOk;
	
	public CreateMenuDialog(BaseActivity activity) {
		this.activity = activity;
	}
	
	public void setClickOkListener(ClickOkListener clickOk){
		this.clickOk = clickOk;
	}
	
	/**
	 * menuId and menuName must be non-null, since equals and length are called on them; each call
	 * inflates a new view.
	 */
	public void show(final String menuId,String menuName){
		GeneralDialogBean bean = new GeneralDialogBean();
		if(menuId.equals("0")){
			bean.setStr_title("新建菜单");
		}else{
			bean.setStr_title("修改菜单");
		}
		this.menuId = menuId;
		bean.setStr_okbtn("确定");
		bean.setStr_cancelbtn("取消");
		View view = View.inflate(activity,R.layout.view_dialog_createmenu_et,null);
		
		final TextView tv_charnum = (TextView) view.findViewById(R.id.tv_charnum);
		final EditText et_createmenu = (EditText) view.findViewById(R.id.et_menu);
		et_createmenu.setText(menuName);
		// Puts the cursor after the prefilled name.
		et_createmenu.setSelection(menuName.length());
		// The watcher is added after setText, so the prefilled name does not update the counter
		// until the first edit.
		et_createmenu.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The counter shows length against 20 and is updated on every change, including
				// when the text becomes empty.
				if(s!=null){
					tv_charnum.setText(s.length()+"/20");
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		bean.mContentView = view;
		bean.setCancelable(true);
		bean.setListener(new DialogUtils.AlertDialogListener() {
			
			@Override
			public void onDialogOK(GeneralDialogRespBean resp) {
				// Trimmed before the check, so edge spaces are not sent; if the check fails the
				// dialog stays open.
				String title = et_createmenu.getText().toString().trim();
				if(check(title)){
					resp.getDialog().dismiss();
					createMenu(title);
					et_createmenu.setText("");
				}
			}
			
			@Override
			public void onDialogCancel(GeneralDialogRespBean resp) {
				resp.getDialog().dismiss();
				et_createmenu.setText("");
			}
		});
		activity.getDialogUtil().showGeneralDialog(bean);
	}
	
	private boolean check(String title){
		if(StringUtil.isNull(title)){
			Toast.makeText(activity, "菜单名不能为空",Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	
	/**
	 * The title is sent through StringUtil.encode with the current token; a null MenuVo or missing
	 * listener is dropped, and a failure shows a toast.
	 */
	private void createMenu(String title){
		RequestParams params = new RequestParams(Constant.CREATEMENU);
		params.setContext(activity);
		params.setSignParser(new MyRequestSign());
		params.setParseCls(MenuVo.class);
		params.addParameter("token",UserInfo.getInstance().getAccount().getToken());
		params.addParameter("title", StringUtil.encode(title));
		params.addParameter("menuId",menuId);
		MyQuery myQuery = new MyQuery(activity);
		myQuery.doPost(params, activity.getHandler(), new MyQuery.MyQueryCallback<MenuVo>() {
			
			@Override
			public void success(MenuVo menuVo) {
				if(menuVo!=null &&clickOk!=null){
					clickOk.success(menuVo);
				}
			}
			
			@Override
			public void fail(int code, String message) {
				Toast.makeText(activity, "提交失败",Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	
	public interface ClickOkListener{
		void success(MenuVo menuVo);
	}
}
