/*
 * Builds the header for the experts screen. The constructor inflates the layout and looks up the
 * expert section. updateCookers then rebuilds one card per user, passing each card's list position
 * on to the reply screen it opens. The section is hidden when the data is null or empty.
 */
package com.quick.cook.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quick.cook.R;
import com.quick.cook.activity.UserPageActivity;
import com.quick.cook.activity.UserReplyActivity;
import com.quick.cook.utils.GlideUtils;
import com.quick.cook.vo.CommenterListVo;
import com.quick.cook.vo.UserVo;

/**
 *
 * 达人界面的头部布局
 *
 */
public class HomeTopView1 {

    /** 达人区域 */
    private LinearLayout layout_parent_cooker;
    /** 达人更多按钮 */
    private LinearLayout layout_more_cooker;
    /** 达人滚动区域 */
    private LinearLayout layout_scroll_cooker;

    private View mRootView;
    private Context mContext;

    /**
     * init runs here, so the cooker views exist before updateCookers or the getters are called.
     */
    public HomeTopView1(Context context) {
        mContext = context;
        init();
    }

    private void init() {
        // Inflated with a null parent, so the caller must attach getRootView() itself.
        mRootView = View.inflate(mContext, R.layout.view_home1_top, null);

        // 达人区域
        layout_parent_cooker = (LinearLayout) mRootView.findViewById(R.id.layout_parent_cooker);
        // Found but given no click listener in this class.
        layout_more_cooker = (LinearLayout) mRootView.findViewById(R.id.layout_more_cooker);
        layout_scroll_cooker = (LinearLayout) mRootView.findViewById(R.id.layout_scroll_cooker);
    }

    public View getRootView() {
        return mRootView;
    }

    public View getCookerView() {
        return layout_parent_cooker;
    }

    /**
     * Unlike the home header version, the avatar and title open UserReplyActivity through
     * jumpInto, passing this card's list position along with the userId. The focus button opens
     * the user page.
     */
    private View updateCookerItemUI(final int position, final UserVo user) {
        View itemView = View.inflate(mContext, R.layout.item_home_cooker, null);

        TextView title = (TextView) itemView.findViewById(R.id.title);
        ImageView head = (ImageView) itemView.findViewById(R.id.head);
        TextView nickname = (TextView) itemView.findViewById(R.id.nickname);
        ImageView bg = (ImageView) itemView.findViewById(R.id.bg);
        TextView focus = (TextView) itemView.findViewById(R.id.focus);

        title.setText(user.getActiveDescription());
        nickname.setText(user.getNickname());

        GlideUtils.loadHead(mContext, user.getHeadUrl(), head);
        GlideUtils.loadHead(mContext, user.getHeadUrl(), bg);

        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserReplyActivity.jumpInto(mContext, position, user.getUserId());
            }
        });
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserReplyActivity.jumpInto(mContext, position, user.getUserId());
            }
        });
        focus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserPageActivity.jumpInto(mContext, user.getUserId());
            }
        });

        return itemView;
    }

    /**
     * 达人列表
     * @param listVo
     */
    public void updateCookers(CommenterListVo listVo) {
        // A non-empty list clears the strip and adds cards in order, so the card at index 0
        // carries position 0. Null or empty input hides the section and leaves the old cards in
        // place.
        if (listVo != null) {
            if (listVo.getList() != null) {
                if (listVo.getList().size() > 0) {
                    layout_scroll_cooker.removeAllViews();
                    for (int i = 0; i < listVo.getList().size(); i++) {
                        View view = updateCookerItemUI(i, listVo.getList().get(i));
                        layout_scroll_cooker.addView(view);
                    }

                    layout_parent_cooker.setVisibility(View.VISIBLE);
                } else {
                    layout_parent_cooker.setVisibility(View.GONE);
                }
            } else {
                layout_parent_cooker.setVisibility(View.GONE);
            }
        } else {
            layout_parent_cooker.setVisibility(View.GONE);
        }
    }
}
