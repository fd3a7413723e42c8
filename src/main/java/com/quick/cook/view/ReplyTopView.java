/*
 * Runs the header bar above a reply list, with two tabs (all replies, author replies), a two-way
 * switch, and a bottom sheet of sort options. Every tab, switch or sheet choice updates the type
 * or sort field and reports both values through ReplyTopListener.sort. A build method creates the
 * object and binds it either to a freshly inflated header or to a view already in the activity.
 * The switch handlers are attached at build time. The tab and sort-label handlers are attached
 * only when setReplyTopListener is called.
 */
package com.quick.cook.view;

import android.app.Activity;
import android.app.Dialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrera.hzlibrary.widget.SwitchView;
import com.quick.cook.R;

/**
 * 评论 菜单顶部
 */
public class ReplyTopView {

    private View replyTop;
    private TextView tv_total, tv_cooker, tv_sort;
    private LinearLayout layout_content;

    private Activity context;

    private SwitchView switchView;
    private Dialog dialog_sort;

    /**
     * Starts at 0, the SORT_DEFAULT value, and is later set to 1, 2, 3 or 4, the values of the
     * SORT_ constants, by the switch and the sort sheet.
     */
    private int sort;//排序
    private int type;//类型 0全部评论 1作者回复
    private ReplyTopListener listener;

    public static final int TYPE_TOTAL = 0;
    public static final int TYPE_COOKER = 1;
    public static final int SORT_DEFAULT = 0;
    public static final int SORT_NEWEST = 1;
    public static final int SORT_HOT = 2;
    public static final int SORT_POSITIVE = 3;
    public static final int SORT_REVERSE = 4;

    public ReplyTopView(Activity context) {
        this.context = context;
    }

    /**
     * Inflates a new header that the caller must add to its own layout via getView.
     */
    public static ReplyTopView build(Activity activity) {
        ReplyTopView result = new ReplyTopView(activity);
        result.initUI(activity, View.inflate(activity, R.layout.view_reply_top, null));
        return result;
    }

    /**
     * Binds to a header already in the activity's layout, found by viewId; the switch is still
     * created and added into that view's layout_content.
     */
    public static ReplyTopView build(Activity activity, int viewId) {
        ReplyTopView result = new ReplyTopView(activity);
        result.initUI(activity, activity.findViewById(viewId));
        return result;
    }

    private void initUI(Activity activity, View view) {
        replyTop = view;
        tv_total = (TextView) replyTop.findViewById(R.id.tv_total);
        tv_cooker = (TextView) replyTop.findViewById(R.id.tv_cooker);
        tv_sort = (TextView) replyTop.findViewById(R.id.tv_sort);
        layout_content = (LinearLayout) replyTop.findViewById(R.id.layout_content);

        // The switch is built in code and appended to layout_content, so it sits after any
        // children the layout already has there.
        switchView = new SwitchView(activity);
        switchView.setLeftText("精选");
        switchView.setBg(R.drawable.corner_reply_switch_bg, R.drawable.corner_reply_switch_btn);
        switchView.setOnLeftClickListener(new SwitchView.OnLeftClickListener() {
            @Override
            public void click() {
                // Left side selects sort 2, the SORT_HOT value, and keeps the current type when it
                // reports to the listener.
                sort = 2;
                tv_total.setText("精选回复");
                if (listener != null) {
                    listener.sort(type, sort);
                }
            }
        });
        switchView.setOnRigthClickListener(new SwitchView.OnRigthClickListener() {
            @Override
            public void click() {
                // Right side selects sort 1, the SORT_NEWEST value; no option in the sort sheet
                // sets this value.
                sort = 1;
                tv_total.setText("全部回复");
                if (listener != null) {
                    listener.sort(type, sort);
                }
            }
        });
        layout_content.addView(switchView.getView());
    }

    public SwitchView getSwitchView() {
        return switchView;
    }

    /**
     * 排序弹窗
     */
    private void showSortDialog() {
        // The sheet is built on the first call only and then reused, so the button handlers are
        // attached once.
        if (dialog_sort == null) {
            dialog_sort = new Dialog(context, R.style.HalfTranslucent_NoTitle);
            Window window = dialog_sort.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialog_anim);

            View dialogView = context.getLayoutInflater().inflate(R.layout.view_dialog_reply_sort, null);
            dialogView.findViewById(R.id.btn_sort_by_default).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_sort.dismiss();
                    // Only the default sort (0) relabels tv_total as "精选回复"; every other choice in
                    // the sheet sets it to "全部回复".
                    sort = 0;
                    tv_sort.setText("默认排序");
                    tv_total.setText("精选回复");
                    if (listener != null) {
                        listener.sort(type, sort);
                    }
                }
            });
            dialogView.findViewById(R.id.btn_sort_by_agree).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_sort.dismiss();
                    sort = 2;
                    tv_sort.setText("按热度排序");
                    tv_total.setText("全部回复");
                    if (listener != null) {
                        listener.sort(type, sort);
                    }
                }
            });
            dialogView.findViewById(R.id.btn_sort_by_positive).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_sort.dismiss();
                    sort = 3;
                    tv_sort.setText("按时间正序");
                    tv_total.setText("全部回复");
                    if (listener != null) {
                        listener.sort(type, sort);
                    }
                }
            });
            dialogView.findViewById(R.id.btn_sort_by_reverse).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_sort.dismiss();
                    sort = 4;
                    tv_sort.setText("按时间倒序");
                    tv_total.setText("全部回复");
                    if (listener != null) {
                        listener.sort(type, sort);
                    }
                }
            });
            dialogView.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_sort.dismiss();
                }
            });

            dialog_sort.setContentView(dialogView);
            dialog_sort.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        dialog_sort.show();
    }

    /**
     * Until this is called, taps on the two tabs and the sort label do nothing. Calling it again
     * replaces the stored listener and re-attaches the click handlers.
     */
    public void setReplyTopListener(ReplyTopListener listener) {
        this.listener = listener;

        if (tv_total != null) {
            tv_total.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selected tab is shown at 16dip in lightblack and the other tab at 15dip
                    // in lighttext; the author tab's handler does the reverse.
                    tv_total.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    tv_total.setTextColor(context.getResources().getColor(R.color.lightblack));

                    tv_cooker.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    tv_cooker.setTextColor(context.getResources().getColor(R.color.lighttext));

                    // Switching tabs keeps the current sort value, so the list reloads in the new
                    // tab with the same order.
                    type = TYPE_TOTAL;

                    // The field is named explicitly because the method parameter also called
                    // listener would otherwise shadow it.
                    if (ReplyTopView.this.listener != null) {
                        ReplyTopView.this.listener.sort(type, sort);
                    }
                }
            });
        }

        if (tv_cooker != null) {
            tv_cooker.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_total.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    tv_total.setTextColor(context.getResources().getColor(R.color.lighttext));

                    tv_cooker.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    tv_cooker.setTextColor(context.getResources().getColor(R.color.lightblack));

                    type = TYPE_COOKER;

                    if (ReplyTopView.this.listener != null) {
                        ReplyTopView.this.listener.sort(type, sort);
                    }
                }
            });
        }
        if (tv_sort != null) {
            tv_sort.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSortDialog();
                }
            });
        }
    }


    public View getView() {
        return replyTop;
    }

    /**
     * The null check covers an unbound header, for instance when build's viewId is not found in
     * the activity.
     */
    public void show() {
        if (replyTop != null) {
            replyTop.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (replyTop != null) {
            replyTop.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the current tab type (TYPE_TOTAL or TYPE_COOKER) together with a sort value after
     * every change.
     */
    public interface ReplyTopListener {
        void sort(int type, int sort);
    }

}
