/*
 * Hand-gesture version of the step guide: it supplies its own layout and wires the exit and finish
 * buttons, and both buttons mark the guide passed, hide it and record that through SPHandle.
 */
package com.quick.cook.user;

import android.view.View;

import com.dorrera.hzlibrary.activity.BaseActivity;
import com.dorrera.hzlibrary.util.CommonUtil;
import com.quick.cook.R;

public class HandHelpStep extends HelpStepManager {



    public HandHelpStep(BaseActivity mContext) {
        super(mContext);
        // The starting passed state comes from SPHandle, so init and start return early and the
        // guide never appears once this is true.
        setPassed(SPHandle.isHandGuidePassed());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_study_help_step_hand;
    }

    @Override
    protected void subInit() {

        tv_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Exit is ignored until the notice has stayed on screen for the full 2400 ms after
                // start.
                if(noticeTotalShow){
                    CommonUtil.onEvent(mContext,"click_hand_study_help_exit");
                    passed = true;
                    root.setVisibility(View.GONE);
                    SPHandle.setHandGuidePassed();
                }

            }
        });

        tv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtil.onEvent(mContext,"click_hand_study_help_finish");
                complete();
                SPHandle.setHandGuidePassed();
            }
        });

    }



}
