/*
 * A help guide step for voice on HelpStepManager: construction loads the passed flag from
 * SPHandle, and both buttons log an analytics event and save the flag as passed.
 */
package com.quick.cook.user;

import android.view.View;

import com.dorrera.hzlibrary.activity.BaseActivity;
import com.dorrera.hzlibrary.util.CommonUtil;
import com.quick.cook.R;

public class VoiceHelpStep extends HelpStepManager {

	public VoiceHelpStep(BaseActivity activity) {
		super(activity);
		this.setPassed(SPHandle.isVoiceGuidePassed());
	}

	@Override
	protected void subInit() {

		tv_exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Exit does nothing until noticeTotalShow is set; then it hides root without
				// calling complete.
				if (noticeTotalShow) {
					CommonUtil.onEvent(mContext, "click_voice_study_help_exit");
					passed = true;
					root.setVisibility(View.GONE);
					SPHandle.setVoiceGuidePassed();
				}
			}
		});

		tv_finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtil.onEvent(mContext, "click_voice_study_help_finish");
				complete();
				SPHandle.setVoiceGuidePassed();
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.view_study_help_step_voice;
	}

}
