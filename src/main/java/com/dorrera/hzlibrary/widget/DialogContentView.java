/*
 * Wraps the dialog_view layout as dialog content whose title, message, message container and
 * buttons all start hidden. Each setter fills one part and makes it and its container visible.
 * Callers build it from a context or from an already inflated view with the same ids, configure
 * it, then place getView() in a dialog.
 */
package com.dorrera.hzlibrary.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrera.hzlibrary.R;
import com.dorrera.hzlibrary.util.StringUtil;

public class DialogContentView {

	LinearLayout lin_bottom, lin_message;

	Button btn_cancel, btn_ok;

	TextView tv_title, tv_message;
	View mView;

	public DialogContentView(Context context) {
		mView = LayoutInflater.from(context).inflate(R.layout.dialog_view, null);
        tv_title = (TextView) mView.findViewById(R.id.dv_tv_title);
        tv_message = (TextView) mView.findViewById(R.id.dv_tv_message);
        lin_message = (LinearLayout) mView.findViewById(R.id.dv_lin_message);
        lin_bottom = (LinearLayout) mView.findViewById(R.id.dv_lin_bottom);
        btn_ok = (Button) mView.findViewById(R.id.dv_btn_ok);
        btn_cancel = (Button) mView.findViewById(R.id.dv_btn_cancel);
        tv_title.setVisibility(View.GONE);
        tv_message.setVisibility(View.GONE);
        lin_message.setVisibility(View.GONE);
        lin_bottom.setVisibility(View.GONE);
        btn_ok.setVisibility(View.GONE);
        btn_cancel.setVisibility(View.GONE);
	}

	/**
	 * The given view must contain every dv_ id looked up below, since each field is used at once.
	 */
	public DialogContentView(View view) {
		mView = view;
        tv_title = (TextView) getView().findViewById(R.id.dv_tv_title);
        tv_message = (TextView) getView().findViewById(R.id.dv_tv_message);
        lin_message = (LinearLayout) getView().findViewById(R.id.dv_lin_message);
        lin_bottom = (LinearLayout) getView().findViewById(R.id.dv_lin_bottom);
        btn_ok = (Button) getView().findViewById(R.id.dv_btn_ok);
        btn_cancel = (Button) getView().findViewById(R.id.dv_btn_cancel);
        tv_title.setVisibility(View.GONE);
        tv_message.setVisibility(View.GONE);
        lin_message.setVisibility(View.GONE);
        lin_bottom.setVisibility(View.GONE);
        btn_ok.setVisibility(View.GONE);
		btn_cancel.setVisibility(View.GONE);
	}

	/**
	 * Returns the message container so callers can add their own views; it stays hidden until
	 * setMessage runs or the caller shows it.
	 */
	public LinearLayout getContentView() {
		return lin_message;
	}

	public void setTitle(String title) {
		tv_title.setText(title);
		tv_title.setVisibility(View.VISIBLE);
	}

	public void setMessage(CharSequence message) {
		tv_message.setText(message);
		lin_message.setVisibility(View.VISIBLE);
		tv_message.setVisibility(View.VISIBLE);
	}


	/**
	 * Pass -1 for either value to keep the layout's colour or size; the size is read as dp.
	 */
	public void setMessage(CharSequence message, int messageColor, int messageTextSize) {
		tv_message.setText(message);
		if (messageColor!=-1){
			tv_message.setTextColor(messageColor);
		}
		if (messageTextSize!=-1) {
			tv_message.setTextSize(TypedValue.COMPLEX_UNIT_DIP, messageTextSize);
		}
		lin_message.setVisibility(View.VISIBLE);
		tv_message.setVisibility(View.VISIBLE);
	}

	/**
	 * The label changes only when StringUtil.isNull(text) is false; otherwise the layout's label
	 * stays. bg is a drawable resource id used as the button background.
	 */
	public void setOkListener(View.OnClickListener l, String text, int bg) {
		if (!StringUtil.isNull(text)) {
			btn_ok.setText(text);
		}
		btn_ok.setBackgroundResource(bg);
		btn_ok.setOnClickListener(l);
		// Either button reveals the shared bottom bar.
		lin_bottom.setVisibility(View.VISIBLE);
		btn_ok.setVisibility(View.VISIBLE);
	}

	/**
	 * Leaves the button's background as it is.
	 */
	public void setOkListener(View.OnClickListener l, String text) {
		if (!StringUtil.isNull(text)) {
			btn_ok.setText(text);
		}
		btn_ok.setOnClickListener(l);
		lin_bottom.setVisibility(View.VISIBLE);
		btn_ok.setVisibility(View.VISIBLE);
	}

	public void setCancelListener(final View.OnClickListener l, String text) {
		if (!StringUtil.isNull(text)) {
			btn_cancel.setText(text);
		}
		btn_cancel.setOnClickListener(l);
		lin_bottom.setVisibility(View.VISIBLE);
		btn_cancel.setVisibility(View.VISIBLE);
	}

	public View getView() {
		return mView;
	}
}
